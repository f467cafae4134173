/*
 * Represents a rank-tuning partial update that has no fields of its own: the id, warnings and
 * document all come from PartialUpdateOperation, and this class supplies the message code, binary
 * writing, visitor walk, value equality and XML output for them. writeObject emits the
 * RANK_TUNE_OPERATION code first, then the id, a warning count with each warning, then the
 * document. The DataInputStream constructor does not read that code, so a caller must consume it
 * before choosing this constructor. equals and hashCode use the same three fields, so they stay
 * consistent.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class RankTuneOperation extends PartialUpdateOperation implements IRankTuneOperation {
    // constructors

    RankTuneOperation(
            long id,
            List /* IWarning */ warnings,
            IDocument doc
    ) {
        super(id, warnings, doc);
    }

    RankTuneOperation(
            long id,
            IDocument doc
    ) {
        super(id, doc);
    }

    RankTuneOperation(DataInputStream in)
            throws IOException {
        super(in);
        // Reads nothing here, so after construction the stream position is exactly where the
        // superclass constructor left it.
        readObject(in);
    }


    private void readObject(DataInputStream in)
            throws IOException {
        // no fields beyond the inherited ones
    }

    public void writeObject(DataOutputStream out)
            throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.RANK_TUNE_OPERATION.getCode());
        out.writeLong(id);

        // The count comes before the warnings so a reader knows how many to decode; an empty list
        // writes just 0.
        out.writeInt((warnings).size());
        Iterator iter = warnings.iterator();
        while (iter.hasNext()) {
            ((IWarning) iter.next()).writeObject(out);
        }

        doc.writeObject(out);
    }


    // visitors


    public void accept(IDocumentmessagesVisitor v) {
        // The visitor sees this node, then the warnings collection entry by entry, then the exit,
        // in that order.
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

        if (id != ((RankTuneOperation) o).id) {
            return false;
        }

        if (!doc.equals(((RankTuneOperation) o).doc)) {
            return false;
        }

        if (!warnings.equals(((RankTuneOperation) o).warnings)) {
            return false;
        }

        return true;
    }


    public int hashCode() {
        int result = 17;
        // Folds the 64-bit id into 32 bits by XORing its halves; for example id 0x100000005 gives
        // 5 ^ 1 = 4, so this step yields 37 * 17 + 4 = 633.
        result = 37 * result + (int) (id ^ (id >>> 32));
        result = 37 * result + warnings.hashCode();
        result = 37 * result + doc.hashCode();

        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    public void toXML(OutputStream os, int indent, String name) {

        // Builds the indent prefix; field elements are printed two spaces deeper, and nested
        // objects are handed indent + 4.
        StringBuffer i = new StringBuffer(indent);
        for (int j = 0; j < indent; j++) {
            i.append(" ");
        }

        PrintWriter out = new PrintWriter(os);

        out.print(i.toString());

        if (name.equals("")) {
            out.print("<rank_tune_operation>\n");
        } else {
            out.print("<rank_tune_operation name=\"");
            out.print(name);
            out.print("\">\n");
        }

        out.print(i);
        out.print("  <longint name=\"id\" value=\"");
        out.print(id);
        out.print("\"/>\n");

        out.print(i);
        out.print("  <warningCollection name=\"warnings\">\n");
        // PrintWriter buffers its text, so it is flushed before nested objects write straight to
        // os; without this, their XML would appear ahead of text printed here.
        out.flush();

        Iterator iterator = warnings.iterator();
        while (iterator.hasNext()) {
            ((Warning) iterator.next()).toXML(os, indent + 4, "");
        }
        out.print(i);
        out.print("  </warningCollection>\n");
        out.flush();

        doc.toXML(os, indent + 4, "doc");

        out.print(i.toString());
        out.print("</rank_tune_operation>\n");
        out.flush();


    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.RANK_TUNE_OPERATION.getCode();
    }


}
