/*
 * Describes removing one document by its id, with the operation id and warnings inherited from
 * Operation. writeObject emits the REMOVE_OPERATION code, the id, a warning count and each
 * warning, then the document id object. The DataInputStream constructor expects the leading code
 * to be consumed already, lets Operation read the inherited part, and then readObject decodes the
 * document id. equals and hashCode cover id, warnings and doc_id, and toXML prints the same fields
 * as nested elements.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class RemoveOperation extends Operation implements IRemoveOperation {
    // constructors

    RemoveOperation(
            long id,
            List /* IWarning */ warnings,
            IDocumentId doc_id
    ) {
        super(id, warnings);
        this.doc_id = doc_id;
    }

    RemoveOperation(
            long id,
            IDocumentId doc_id
    ) {
        super(id);
        this.doc_id = doc_id;
    }

    RemoveOperation(DataInputStream in)
            throws IOException {
        super(in);
        readObject(in);
    }


    /**
     * Must be non-null before writeObject, equals, hashCode or toXML is called, since each of them
     * dereferences it.
     */
    protected IDocumentId doc_id = null;

    // getters & setters

    public IDocumentId getDocId() {
        return doc_id;
    }

    public void setDocId(IDocumentId v) {
        doc_id = v;
    }


    private void readObject(DataInputStream in)
            throws IOException {


        // The document id is preceded by its own message code, matching how each writeObject here
        // starts with its code; any other code leaves doc_id null rather than failing.
        DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
        IDocumentId entity = null;
        if (type == DocumentmessagesMsgdefs.DOCUMENT_ID) {
            entity = new DocumentId(in);
        }
        doc_id = entity;

    }

    public void writeObject(DataOutputStream out)
            throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.REMOVE_OPERATION.getCode());
        out.writeLong(id);

        // An empty warnings list writes only the count 0.
        out.writeInt((warnings).size());
        Iterator iter = warnings.iterator();
        while (iter.hasNext()) {
            ((IWarning) iter.next()).writeObject(out);
        }

        doc_id.writeObject(out);
    }


    // visitors


    public void accept(IDocumentmessagesVisitor v) {
        // The order is visit, then the warnings collection with each warning visited, then exit.
        v.visit(this);

        v.collectionStart("warnings");
        Iterator iter = warnings.iterator();
        while (iter.hasNext()) {
            ((IWarning) iter.next()).accept(v);
        }

        v.exit(this);
    }


    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (id != ((RemoveOperation) o).id) {
            return false;
        }

        if (!doc_id.equals(((RemoveOperation) o).doc_id)) {
            return false;
        }

        if (!warnings.equals(((RemoveOperation) o).warnings)) {
            return false;
        }

        return true;
    }


    public int hashCode() {
        int result = 17;
        // Uses the same 17/37 scheme as the other fields; the long id is folded by XORing its high
        // and low halves, so 0x200000003 gives 2 ^ 3 = 1.
        result = 37 * result + (int) (id ^ (id >>> 32));
        result = 37 * result + warnings.hashCode();
        result = 37 * result + doc_id.hashCode();

        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    public void toXML(OutputStream os, int indent, String name) {

        StringBuffer i = new StringBuffer(indent);
        for (int j = 0; j < indent; j++) {
            i.append(" ");
        }

        PrintWriter out = new PrintWriter(os);

        out.print(i.toString());

        if (name.equals("")) {
            out.print("<remove_operation>\n");
        } else {
            out.print("<remove_operation name=\"");
            out.print(name);
            out.print("\">\n");
        }

        out.print(i);
        out.print("  <longint name=\"id\" value=\"");
        out.print(id);
        out.print("\"/>\n");

        out.print(i);
        out.print("  <warningCollection name=\"warnings\">\n");
        // Flushed so that the buffered text comes before the warnings, each of which writes
        // directly to os.
        out.flush();

        Iterator iterator = warnings.iterator();
        while (iterator.hasNext()) {
            ((Warning) iterator.next()).toXML(os, indent + 4, "");
        }
        out.print(i);
        out.print("  </warningCollection>\n");
        out.flush();

        // Nested at indent + 4 under the name doc_id; the flush just above has already pushed out
        // the closing warningCollection tag, so the order holds.
        doc_id.toXML(os, indent + 4, "doc_id");

        out.print(i.toString());
        out.print("</remove_operation>\n");
        out.flush();


    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.REMOVE_OPERATION.getCode();
    }


}
