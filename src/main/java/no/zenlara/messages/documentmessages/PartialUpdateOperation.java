package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of IPartialUpdateOperation
 */
public class PartialUpdateOperation extends Operation implements IPartialUpdateOperation {

    /**
     * Serialized after the inherited id and warnings. equals, hashCode, writeObject and toXML
     * dereference it, so it is expected to be non-null.
     */
    protected IDocument doc;

    /**
     * Constructs PartialUpdateOperation
     * @param operation_id operation_id
     * @param operation_warnings operation_warnings
     * @param document document
     */
    PartialUpdateOperation(long operation_id, List operation_warnings, IDocument document) {
        super(operation_id, operation_warnings);
        doc = document;
    }

    /**
     * Constructs PartialUpdateOperation
     * @param operation_id operation_id
     * @param document document
     */
    PartialUpdateOperation(long operation_id, IDocument document) {
        super(operation_id);
        doc = document;
    }

    /**
     * Construct message from input stream
     * @param in input stream
     * @throws IOException
     */
    PartialUpdateOperation(DataInputStream in) throws IOException {
        // Operation's stream constructor reads id and warnings first. doc is read last, matching
        // the order in writeObject.
        super(in);
        readObject(in);
    }

    /**
     * Get field doc
     * @return doc
     */
    public IDocument getDoc() {
        return doc;
    }

    /**
     * Set field doc
     * @param newdoc new value for field doc
     */
    public void setDoc(IDocument newdoc) {
        this.doc = newdoc;
    }

    /**
     * Deserialize message.
     * @param in input stream
     * @throws IOException
     */
    private void readObject(DataInputStream in) throws IOException {
        IDocument entity = null;

        DocumentmessagesMsgdefs type = null;
        // The document carries its own type code, which precedes its fields on the wire.
        type = DocumentmessagesMsgdefs.get(in.readInt());
        if (type == DocumentmessagesMsgdefs.DOCUMENT) {
            entity = new Document(in);
        }
        doc = entity;
    }

    /**
     * Serialize message.
     * @param out output stream
     * @throws IOException
     */
    public void writeObject(DataOutputStream out) throws IOException {
        IWarning entity = null;
        
        // Layout is this type's code, id, warning count, each warning, then the document. The
        // inherited fields are written here in the order super(in) reads them.
        out.writeInt(DocumentmessagesMsgdefs.PARTIAL_UPDATE_OPERATION.getCode());
        out.writeLong(id);
        out.writeInt(warnings.size());
        for (Iterator iter = warnings.iterator(); iter.hasNext();) {
            entity = (IWarning) iter.next();
            entity.writeObject(out);
        }
        doc.writeObject(out);
    }

    /**
     * Accept visitor on this object.
     * @param visitor visitor
     */
    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
        visitor.collectionStart("warnings");
        for (Iterator iter = warnings.iterator(); iter.hasNext();) {
            IWarning entity = (IWarning) iter.next();
            entity.accept(visitor);
        }
        visitor.exit(this);
    }

    /**
     * Test for equality.
     * @param o object to test against this for equality
     * @return true if argument is equal to this
     */
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }

        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        if (id != ((PartialUpdateOperation) o).id) {
            return false;
        }

        if (!doc.equals(((PartialUpdateOperation) o).doc)) {
            return false;
        }

        if (!warnings.equals(((PartialUpdateOperation) o).warnings)) {
            return false;
        }

        return true;
    }

    /**
     * Calculate hashCode
     * @return hashCode for this object
     */
    public int hashCode() {
        int result = 17;
        // Folds the 64-bit id into 32 bits. For example, id 0x0000000100000002 gives 1 ^ 2 = 3.
        result = 37 * result + (int) (id ^ (id >>> 32));
        // Combines the same fields that equals compares, so equal operations hash equally. A new
        // field must be added to both.
        result = 37 * result + warnings.hashCode();
        result = 37 * result + doc.hashCode();
        return result;
    }

    /**
     * Serialize message as xml
     * @param os output stream
     */
    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    /**
     * Serialize message as XML
     * @param os output stream
     * @param indent indentation level
     * @param name field name
     */
    public void toXML(OutputStream os, int indent, String name) {
        StringBuffer indentBuf = new StringBuffer(indent);
        for (int j = 0; j < indent; j++) {
            indentBuf.append(" ");
        }

        PrintWriter out = new PrintWriter(os);

        out.print(indentBuf.toString());
        if (name.equals("")) {
            out.print("<partial_update_operation>\n");
        }
        else {
            out.print("<partial_update_operation name=\"");
            out.print(name);
            out.print("\">\n");
        }

        Iterator iterator;

        out.print(indentBuf);
        out.print("  <longint name=\"id\" value=\"");
        out.print(id);
        out.print("\"/>\n");

        out.print(indentBuf);
        out.print("  <warningCollection name=\"warnings\">\n");
        out.flush();
        iterator = warnings.iterator();
        while (iterator.hasNext()) {
            ((Warning) iterator.next()).toXML(os, indent + 4, "");
        }
                
        out.print(indentBuf);
        out.print("  </warningCollection>\n");

        // Flushes this writer's pending text before doc writes straight to os, so the closing
        // warningCollection tag comes first.
        out.flush();
        // The document is nested at indent + 4 and labelled with the field name "doc".
        doc.toXML(os, indent + 4, "doc");
        out.print(indentBuf.toString());
        out.print("</partial_update_operation>\n");

        out.flush();
    }

    /**
     * Returns the message code associated with this class.
     *
     * @return the message code associated with this class
     */
    public int getMsgCode() {
        return DocumentmessagesMsgdefs.PARTIAL_UPDATE_OPERATION.getCode();
    }
}
