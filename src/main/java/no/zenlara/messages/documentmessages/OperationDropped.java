/*
 * Represents an operation-dropped error message and converts it to and from three forms: a binary
 * stream layout, an XML element and visitor callbacks. Every value lives in inherited fields. This
 * class supplies the OPERATION_DROPPED message code, the operation_dropped tag, and an equals and
 * hashCode over all fields, processor included. Reading relies on the caller having already taken
 * the message code off the stream, because that code is what selects this constructor.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class OperationDropped extends ProcessingError implements IOperationDropped {

    OperationDropped(int error_code, action suggested_action, String description,
                     String subsystem, int session_id,
                     long operation_id, List arguments,
                     String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
    }


    OperationDropped(int error_code, action suggested_action, String description,
                     String subsystem, int session_id, long operation_id,
                     String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
    }

    /**
     * OperationStatusInfo.readObject calls this after reading the OPERATION_DROPPED code, so the
     * stream starts at error_code, the second int that writeObject emits.
     */
    OperationDropped (DataInputStream in) throws IOException {
        super(in);
        readObject(in);
    }

    /**
     * Reads nothing and leaves the stream where super(in) stopped. Whatever super(in) consumes
     * must therefore match every field writeObject writes after the code, up to processor, or the
     * next message in the same stream starts at the wrong byte.
     */
    private void readObject(DataInputStream in) throws IOException {

    }

    /**
     * Writes, in order: message code, error_code, the action's code, the length-prefixed UTF-8
     * description and subsystem, session_id, the long operation_id, the argument count with each
     * length-prefixed argument, and finally processor. A null string field or null list throws
     * NullPointerException here.
     */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.OPERATION_DROPPED.getCode());
        out.writeInt(error_code);
        out.writeInt(suggested_action.getCode());
        // The prefix is the UTF-8 byte count, not the char count: "bå" is two chars but three
        // bytes, so 3 is written.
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
            // Each argument must be a String for this cast; toXML, by contrast, only calls
            // toString on each.
            byte[] argumentBytes = ((String)it.next()).getBytes("UTF-8");
            out.writeInt(argumentBytes.length);
            out.write(argumentBytes);
        }
        byte[] processorBytes = processor.getBytes("UTF-8");
        out.writeInt(processorBytes.length);
        out.write(processorBytes);
    }

    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.exit(this);
    }


    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Comparing getClass rather than using instanceof means an OperationDropped never equals a
        // ProcessingError or another subclass, even when every field matches.
        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if(!(error_code == ((OperationDropped)obj).error_code))
            return false;
        if(!suggested_action.equals(((OperationDropped)obj).suggested_action))
            return false;
        if(!description.equals(((OperationDropped)obj).description))
            return false;
        if(!subsystem.equals(((OperationDropped)obj).subsystem))
            return false;
        if(!(session_id == ((OperationDropped)obj).session_id))
            return false;
        if(!(operation_id == ((OperationDropped)obj).operation_id))
            return false;
        if(!processor.equals(((OperationDropped)obj).processor))
            return false;
        if(!arguments.equals(((OperationDropped)obj).arguments))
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
        // Folds the 64-bit id into an int by XORing its high and low halves: 0x100000001 becomes
        // 0x100000000, which casts to 0.
        result = 37 * result + (int)(operation_id ^ (operation_id >>> 32));
        result = 37 * result + arguments.hashCode();
        result = 37 * result + processor.hashCode();
        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    /**
     * With indent 2, the opening and closing tags get two leading spaces, and each field element
     * gets four.
     */
    public void toXML(OutputStream os, int indent, String name) {
        StringBuffer buffer = new StringBuffer(indent);
        for (int i = 0; i < indent; i++) {
            buffer.append(" ");
        }
        // The PrintWriter buffers on top of os and is only flushed, never closed, so os stays open
        // for the caller and the final flush is what delivers the closing lines.
        PrintWriter out = new PrintWriter(os);
        out.print(buffer.toString());

        // An empty name gives the bare tag; any other name becomes a name attribute.
        if(name.equals("")) {
            out.print("<operation_dropped>\n");
        } else {
            out.print("<operation_dropped name=\"");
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
        out.print(buffer);
        out.print("  <string name=\"processor\" value=\"");
        out.print(XmlText.escape(processor));
        out.print("\"/>\n");

        out.print(buffer.toString());
        out.print("</operation_dropped>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.OPERATION_DROPPED.getCode();
    }
}
