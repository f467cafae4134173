/*
 * Represents a UTF-8 format error message, using the fields it inherits from FormatError. It turns
 * those fields into a binary record, an XML fragment, a visitor callback and value-based equality.
 * Building one from a DataInputStream lets the superclass constructor read the fields; the local
 * readObject then reads nothing more. writeObject emits the whole record, starting with the
 * UTF8_ERROR code that getMsgCode also returns.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * @see DocumentmessagesMsgdefs
 * 
 */
public class Utf8Error extends FormatError implements IUtf8Error {
    /**
     * Hands every value, including the arguments list, straight to FormatError; this class stores
     * nothing of its own.
     */
    Utf8Error(int error_code, action suggested_action, String description, String subsystem,
            int session_id, long operation_id, List arguments, String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id,
                arguments, processor);
    }

    /**
     * Same as the other constructor but without an arguments list, whose value is left to
     * FormatError.
     */
    Utf8Error(int error_code, action suggested_action, String description, String subsystem,
            int session_id, long operation_id, String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id,
                processor);
    }

    /**
     * The superclass reads from the stream first and readObject adds no fields, so the stream ends
     * up wherever FormatError left it.
     */
    Utf8Error(DataInputStream in) throws IOException {
        super(in);
        readObject(in);
    }

    private void readObject(DataInputStream in) throws IOException {

    }

    /**
     * Writes the message code, error_code, the action's code, description, subsystem, session_id,
     * operation_id, the argument count, each argument, then processor. Each string is an int byte
     * count plus its UTF-8 bytes, so "é" is written as length 2 followed by two bytes. A null
     * string field throws NullPointerException.
     */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.UTF8_ERROR.getCode());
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
        // The count comes before the elements so a reader knows how many length-prefixed strings
        // follow; an empty list writes 0 and nothing else.
        out.writeInt(arguments.size());
        Iterator iter = arguments.iterator();
        while (iter.hasNext()) {
            // Every element must be a String, or this cast throws ClassCastException.
            byte[] argumentBytes = ((String) iter.next()).getBytes("UTF-8");
            out.writeInt(argumentBytes.length);
            out.write(argumentBytes);
        }
        byte[] processorBytes = processor.getBytes("UTF-8");
        out.writeInt(processorBytes.length);
        out.write(processorBytes);
    }

    /**
     * Calls visit and then exit back to back; nothing nested is walked in between.
     */
    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.exit(this);
    }

    /**
     * Requires the exact same runtime class, so a Utf8Error never equals an XmlError with
     * identical fields. action does not override equals, so suggested_action is compared by
     * identity.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (error_code != ((Utf8Error) o).error_code)
            return false;
        if (!suggested_action.equals(((Utf8Error) o).suggested_action))
            return false;
        if (!description.equals(((Utf8Error) o).description))
            return false;
        if (!subsystem.equals(((Utf8Error) o).subsystem))
            return false;
        if (session_id != ((Utf8Error) o).session_id)
            return false;
        if (operation_id != ((Utf8Error) o).operation_id)
            return false;
        if (!processor.equals(((Utf8Error) o).processor))
            return false;
        if (!arguments.equals(((Utf8Error) o).arguments))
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
        // Folds the long into an int: for operation_id = (1L << 32) + 5, the high half 1 XOR the
        // low half 5 gives 4.
        result = 37 * result + (int) (operation_id ^ (operation_id >>> 32));
        result = 37 * result + arguments.hashCode();
        result = 37 * result + processor.hashCode();
        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    /**
     * Writes an opening tag with an optional name attribute, one line per field, a
     * stringCollection for the arguments and a closing tag, each prefixed by indent spaces. The
     * PrintWriter is flushed but not closed, so the caller's stream stays open.
     */
    public void toXML(OutputStream os, int indent, String name) {
        // The argument is only a capacity, and the loop adds the spaces; a negative indent throws
        // NegativeArraySizeException here.
        StringBuffer i = new StringBuffer(indent);
        for (int j = 0; j < indent; j++)
            i.append(" ");
        PrintWriter out = new PrintWriter(os);
        out.print(i.toString());
        if (name.equals(""))
            out.print("<utf8_error>\n");
        else {
            out.print("<utf8_error name=\"");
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
        out.flush();

        Iterator iterator = arguments.iterator();
        while (iterator.hasNext()) {
            out.print(i);
            out.print("  <string value=\"");
            // Elements are rendered with toString, so a non-String element prints here even though
            // writeObject's cast would reject it.
            out.print(XmlText.escape((iterator.next()).toString()));
            out.print("\"/>\n");
        }
        out.print(i);
        out.print("  </stringCollection>\n");
        out.print(i);
        out.print("  <string name=\"processor\" value=\"");
        out.print(XmlText.escape(processor));
        out.print("\"/>\n");
        out.print(i.toString());
        out.print("</utf8_error>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.UTF8_ERROR.getCode();
    }
}
