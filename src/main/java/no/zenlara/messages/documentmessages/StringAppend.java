/*
 * Wraps one string attribute for an internal partial update and moves it to and from the wire, XML
 * and a visitor. writeObject emits the STRING_APPEND code followed by the attribute's own
 * writeObject output. The DataInputStream constructor expects that code to be consumed already,
 * runs the superclass read, and then readObject decodes the attribute. Equality and hashing depend
 * on key_value alone.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StringAppend extends InternalPartialUpdateOperation implements IStringAppend {
    // constructors

    StringAppend(
            IStringAttribute key_value
    ) {
        this.key_value = key_value;
    }

    StringAppend(DataInputStream in)
            throws IOException {
        super(in);
        readObject(in);
    }


    /**
     * Must be non-null for writeObject, equals, hashCode and toXML, each of which dereferences it.
     */
    protected IStringAttribute key_value = null;

    // getters & setters

    public IStringAttribute getKeyValue() {
        return key_value;
    }

    public void setKeyValue(IStringAttribute v) {
        key_value = v;
    }


    private void readObject(DataInputStream in)
            throws IOException {


        // The attribute begins with its own message code; only STRING_ATTRIBUTE builds one, and
        // any other code leaves key_value null instead of throwing.
        DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
        IStringAttribute entity = null;
        if (type == DocumentmessagesMsgdefs.STRING_ATTRIBUTE) {
            entity = new StringAttribute(in);
        }
        key_value = entity;

    }

    public void writeObject(DataOutputStream out)
            throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.STRING_APPEND.getCode());


        key_value.writeObject(out);
    }


    // visitors


    public void accept(IDocumentmessagesVisitor v) {
        // No children are walked; only this node is visited and then exited.
        v.visit(this);

        v.exit(this);
    }


    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!key_value.equals(((StringAppend) o).key_value)) {
            return false;
        }

        return true;
    }


    public int hashCode() {
        int result = 17;
        result = 37 * result + key_value.hashCode();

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
            out.print("<string_append>\n");
        } else {
            out.print("<string_append name=\"");
            out.print(name);
            out.print("\">\n");
        }

        // Flushed before the nested attribute writes directly to os, so the opening tag stays
        // ahead of the attribute's output.
        out.flush();

        // Nested four spaces deeper under the name key_value.
        key_value.toXML(os, indent + 4, "key_value");

        out.print(i.toString());
        out.print("</string_append>\n");
        out.flush();


    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.STRING_APPEND.getCode();
    }


}
