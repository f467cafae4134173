/*
 * Represents an indexing error tied to a resource, adding no fields to IndexingError: error code,
 * suggested action, description, subsystem, session id, operation id and string arguments are all
 * inherited. writeObject lays them out in that order after the RESOURCE_ERROR code, with strings
 * as a UTF-8 byte count plus bytes and the action as its numeric code. The DataInputStream
 * constructor expects that code to be consumed already and leaves all decoding to the superclass.
 * equals and hashCode cover all seven fields, toXML prints each one as an element with string
 * values escaped, and the visitor sees only visit and exit.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class ResourceError extends IndexingError implements IResourceError {
    // constructors

    ResourceError(
            int error_code,
            action suggested_action,
            String description,
            String subsystem,
            int session_id,
            long operation_id,
            List /* String */ arguments
    ) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
    }

    ResourceError(
            int error_code,
            action suggested_action,
            String description,
            String subsystem,
            int session_id,
            long operation_id
    ) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id);
    }

    ResourceError(DataInputStream in)
            throws IOException {
        // readObject adds nothing, so whatever the superclass consumes is the whole message body.
        super(in);
        readObject(in);
    }


    private void readObject(DataInputStream in)
            throws IOException {
        // no fields beyond the inherited ones
    }

    public void writeObject(DataOutputStream out)
            throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.RESOURCE_ERROR.getCode());
        out.writeInt(error_code);
        // The action goes on the wire as its numeric code, while toXML prints its name instead.
        out.writeInt(suggested_action.getCode());

        // The length is a byte count; the two-character description "éa" takes three bytes, so 3
        // is written.
        byte[] descriptionBytes = description.getBytes("UTF-8");
        out.writeInt(descriptionBytes.length);
        out.write(descriptionBytes);

        byte[] subsystemBytes = subsystem.getBytes("UTF-8");
        out.writeInt(subsystemBytes.length);
        out.write(subsystemBytes);

        out.writeInt(session_id);
        out.writeLong(operation_id);

        // The count comes first so a reader knows how many length-prefixed strings follow; an
        // empty list writes just 0.
        out.writeInt((arguments).size());
        Iterator iter = arguments.iterator();
        while (iter.hasNext()) {
            // Like description and subsystem, each argument is its UTF-8 byte count and bytes.
            byte[] argumentBytes = ((String) iter.next()).getBytes("UTF-8");
            out.writeInt(argumentBytes.length);
            out.write(argumentBytes);
        }
    }


    // visitors


    public void accept(IDocumentmessagesVisitor v) {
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

        if (error_code != ((ResourceError) o).error_code) {
            return false;
        }

        // Every reference field must be non-null, since equals and hashCode dereference each of
        // them.
        if (!suggested_action.equals(((ResourceError) o).suggested_action)) {
            return false;
        }

        if (!description.equals(((ResourceError) o).description)) {
            return false;
        }

        if (!subsystem.equals(((ResourceError) o).subsystem)) {
            return false;
        }

        if (session_id != ((ResourceError) o).session_id) {
            return false;
        }

        if (operation_id != ((ResourceError) o).operation_id) {
            return false;
        }

        if (!arguments.equals(((ResourceError) o).arguments)) {
            return false;
        }

        return true;
    }


    public int hashCode() {
        int result = 17;
        // Ints are added directly, while the long operation_id below is folded by XORing its
        // halves; for example 0x100000007 gives 7 ^ 1 = 6.
        result = 37 * result + error_code;
        result = 37 * result + suggested_action.hashCode();
        result = 37 * result + description.hashCode();
        result = 37 * result + subsystem.hashCode();
        result = 37 * result + session_id;
        result = 37 * result + (int) (operation_id ^ (operation_id >>> 32));
        // List.hashCode depends on element order, matching List.equals above, so the same
        // arguments in a different order compare and hash as different.
        result = 37 * result + arguments.hashCode();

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
            out.print("<resource_error>\n");
        } else {
            out.print("<resource_error name=\"");
            out.print(name);
            out.print("\">\n");
        }

        out.print(i);
        out.print("  <int name=\"error_code\" value=\"");
        out.print(error_code);
        out.print("\"/>\n");

        out.print(i);
        out.print("  <action name=\"suggested_action\" value=\"");
        out.print(suggested_action.getName());
        out.print("\"/>\n");

        out.print(i);
        out.print("  <string name=\"description\" value=\"");
        out.print(XmlText.escape(description));
        out.print("\"/>\n");

        out.print(i);
        out.print("  <string name=\"subsystem\" value=\"");
        out.print(XmlText.escape(subsystem));
        out.print("\"/>\n");

        out.print(i);
        out.print("  <int name=\"session_id\" value=\"");
        out.print(session_id);
        out.print("\"/>\n");

        out.print(i);
        out.print("  <longint name=\"operation_id\" value=\"");
        out.print(operation_id);
        out.print("\"/>\n");

        out.print(i);
        out.print("  <stringCollection name=\"arguments\">\n");
        // Flushed here; the argument lines are printed through the same writer and go out with the
        // final flush at the end.
        out.flush();

        Iterator iterator = arguments.iterator();
        while (iterator.hasNext()) {
            out.print(i);
            out.print("  <string value=\"");
            // Each argument is printed through toString and escaped, one element per list entry
            // and with no name attribute.
            out.print(XmlText.escape((iterator.next()).toString()));
            out.print("\"/>\n");
        }
        out.print(i);
        out.print("  </stringCollection>\n");

        out.print(i.toString());
        out.print("</resource_error>\n");
        out.flush();


    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.RESOURCE_ERROR.getCode();
    }


}
