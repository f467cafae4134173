/*
 * Represents an operation-lost error message, derived from Error, and converts it to a binary
 * stream layout, an XML element and visitor callbacks. It carries the same fields as
 * OperationDropped except processor. Its writeObject, equals, hashCode and toXML follow that
 * class's steps, without processor and with the OPERATION_LOST code and operation_lost tag.
 * Readers choose this class from the code, then call the stream constructor, which leaves all
 * field reading to Error(in).
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class OperationLost extends Error implements IOperationLost{

    OperationLost(int error_code, action suggested_action, String description,
                  String subsystem, int session_id, long operation_id,
                  List arguments) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
    }

    OperationLost(int error_code, action suggested_action, String description,
                  String subsystem, int session_id, long operation_id) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id);
    }

    /**
     * Expects the OPERATION_LOST code to be consumed already, as OperationStatusInfo.readObject
     * does before calling this.
     */
    OperationLost (DataInputStream in) throws IOException {
        super(in);
        readObject(in);
    }

    /**
     * Empty, so what Error(in) reads must match exactly what writeObject writes after the code,
     * ending with the last argument.
     */
    private void readObject(DataInputStream in) throws IOException {

    }

    /**
     * Layout: code, error_code, action code, length-prefixed UTF-8 description and subsystem,
     * session_id, operation_id, argument count, then each length-prefixed argument. An empty
     * argument list writes only a count of 0.
     */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.OPERATION_LOST.getCode());
        out.writeInt(error_code);
        out.writeInt(suggested_action.getCode());
        byte[] descriptionBytes = description.getBytes("UTF-8");
        out.writeInt(descriptionBytes.length);
        out.write(descriptionBytes);
        byte[] subsystemBytes = subsystem.getBytes("UTF-8");
        out.writeInt(subsystemBytes.length);
        out.write(subsystemBytes);
        out.writeInt(session_id);
        out.writeLong(operation_id);
        out.writeInt(arguments.size());
        Iterator it = arguments.iterator();
        while(it.hasNext()) {
            // Arguments must be Strings for this cast.
            byte[] argumentBytes = ((String)it.next()).getBytes("UTF-8");
            out.writeInt(argumentBytes.length);
            out.write(argumentBytes);
        }
    }

    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.exit(this);
    }


    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // The getClass test keeps an OperationLost from matching a plain Error with the same
        // values, which keeps equals symmetric across the hierarchy.
        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if(!(error_code == ((OperationLost)obj).error_code))
            return false;
        if(!suggested_action.equals(((OperationLost)obj).suggested_action))
            return false;
        if(!description.equals(((OperationLost)obj).description))
            return false;
        if(!subsystem.equals(((OperationLost)obj).subsystem))
            return false;
        if(!(session_id == ((OperationLost)obj).session_id))
            return false;
        if(!(operation_id == ((OperationLost)obj).operation_id))
            return false;
        // List.equals compares elements in order, so the same arguments in a different order make
        // two messages unequal.
        if(!arguments.equals(((OperationLost)obj).arguments))
            return false;

        return true;
    }


    public int hashCode() {
        int result = 17;
        result = 37 * result + error_code;
        result = 37 * result + suggested_action.hashCode();
        result = 37 * result + description.hashCode();
        result = 37 * result + subsystem.hashCode();
        result = 37 * result + session_id;
        // Mixes in operation_id as the XOR of its 32-bit halves. Ids 1 and 0x100000001 hash
        // differently, but 0x100000001 and 0 both contribute 0.
        result = 37 * result + (int)(operation_id ^ (operation_id >>> 32));
        result = 37 * result + arguments.hashCode();
        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    /**
     * indent sets the leading spaces of the opening and closing tags. Field and collection lines
     * get two more, and each argument sits at that same level inside stringCollection.
     */
    public void toXML(OutputStream os, int indent, String name) {
        StringBuffer buffer = new StringBuffer(indent);
        for (int i = 0; i < indent; i++) {
            buffer.append(" ");
        }
        // The writer is only flushed, never closed, so the caller's stream stays open for further
        // output.
        PrintWriter out = new PrintWriter(os);
        out.print(buffer.toString());

        if(name.equals("")) {
            out.print("<operation_lost>\n");
        } else {
            out.print("<operation_lost name=\"");
            out.print(name);
            out.print("\">\n");
        }

        out.print(buffer);
        out.print("  <int name=\"error_code\" value=\"");
        out.print(error_code);
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <action name=\"suggested_action\" value=\"");
        out.print(suggested_action.getName());
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <string name=\"description\" value=\"");
        out.print(XmlText.escape(description));
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <string name=\"subsystem\" value=\"");
        out.print(XmlText.escape(subsystem));
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <int name=\"session_id\" value=\"");
        out.print(session_id);
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <longint name=\"operation_id\" value=\"");
        out.print(operation_id);
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <stringCollection name=\"arguments\">\n");
        out.flush();
        for(Iterator it = arguments.iterator(); it.hasNext();) {
            out.print(buffer);
            out.print("  <string value=\"");
            out.print(XmlText.escape(it.next().toString()));
            out.print("\"/>\n");
        }
        out.print(buffer);
        out.print("  </stringCollection>\n");

        out.print(buffer.toString());
        out.print("</operation_lost>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.OPERATION_LOST.getCode();
    }
}
