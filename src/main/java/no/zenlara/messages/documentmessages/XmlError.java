/*
 * Represents an XML format error message, using the fields it inherits from FormatError. It
 * serializes them to a binary record, renders them as XML, reports itself to a visitor, and
 * defines equality over all of them. The stream constructor leaves all reading to FormatError,
 * because the local readObject consumes nothing. writeObject produces the full record starting
 * with the XML_ERROR code, which getMsgCode returns as well.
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
public class XmlError extends FormatError implements IXmlError {
    /**
     * Passes every value, arguments included, to FormatError unchanged.
     */
    XmlError(int error_code, action suggested_action, String description, String subsystem,
            int session_id, long operation_id, List arguments, String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id,
                arguments, processor);
    }

    /**
     * Omits the arguments list and leaves its initial value to FormatError.
     */
    XmlError(int error_code, action suggested_action, String description, String subsystem,
            int session_id, long operation_id, String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id,
                processor);
    }

    /**
     * FormatError reads the fields; the empty readObject that follows moves the stream no further.
     */
    XmlError(DataInputStream in) throws IOException {
        super(in);
        readObject(in);
    }

    private void readObject(DataInputStream in) throws IOException {

    }

    /**
     * The write order is the wire format: message code, error_code, action code, description,
     * subsystem, session_id, operation_id, argument count, arguments, processor. Each string is a
     * byte-length int plus UTF-8 bytes.
     */
    public void writeObject(DataOutputStream out) throws IOException {
        // Leads with the same code getMsgCode returns, ahead of the inherited fields.
        out.writeInt(DocumentmessagesMsgdefs.XML_ERROR.getCode());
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
        // An empty list writes just the count 0, with no argument entries after it.
        out.writeInt(arguments.size());
        Iterator iter = arguments.iterator();
        while (iter.hasNext()) {
            // A non-String element throws ClassCastException.
            byte[] argumentBytes = ((String) iter.next()).getBytes("UTF-8");
            out.writeInt(argumentBytes.length);
            out.write(argumentBytes);
        }
        byte[] processorBytes = processor.getBytes("UTF-8");
        out.writeInt(processorBytes.length);
        out.write(processorBytes);
    }

    /**
     * visit and exit are called one after the other, with no children walked between them.
     */
    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.exit(this);
    }

    /**
     * Requires an exact class match, so this never equals a Utf8Error built from the same values.
     * Because action does not override equals, suggested_action is compared by identity.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (error_code != ((XmlError) o).error_code)
            return false;
        if (!suggested_action.equals(((XmlError) o).suggested_action))
            return false;
        if (!description.equals(((XmlError) o).description))
            return false;
        if (!subsystem.equals(((XmlError) o).subsystem))
            return false;
        if (session_id != ((XmlError) o).session_id)
            return false;
        if (operation_id != ((XmlError) o).operation_id)
            return false;
        if (!processor.equals(((XmlError) o).processor))
            return false;
        if (!arguments.equals(((XmlError) o).arguments))
            return false;
        return true;
    }

    /**
     * Starts at 17 and multiplies by 37 before adding each field, over the same fields equals
     * checks, so equal objects get equal hashes.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + error_code;
        result = 37 * result + suggested_action.hashCode();
        result = 37 * result + description.hashCode();
        result = 37 * result + subsystem.hashCode();
        result = 37 * result + session_id;
        // Combines the long's halves by XOR: -1L gives 0, and 7 gives 7.
        result = 37 * result + (int) (operation_id ^ (operation_id >>> 32));
        result = 37 * result + arguments.hashCode();
        result = 37 * result + processor.hashCode();
        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    /**
     * Prints the root tag, with a name attribute only when name is non-empty, then one element per
     * field and the arguments inside a stringCollection. Values are escaped, name is printed as
     * given, and the caller's stream is flushed but left open.
     */
    public void toXML(OutputStream os, int indent, String name) {
        // The argument sets only the buffer's capacity and the loop adds the spaces; a negative
        // indent throws NegativeArraySizeException.
        StringBuffer i = new StringBuffer(indent);
        for (int j = 0; j < indent; j++)
            i.append(" ");
        PrintWriter out = new PrintWriter(os);
        out.print(i.toString());
        if (name.equals(""))
            out.print("<xml_error>\n");
        else {
            out.print("<xml_error name=\"");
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
            // Uses toString on each element, so this accepts elements that writeObject's String
            // cast would reject.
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
        out.print("</xml_error>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.XML_ERROR.getCode();
    }
}
