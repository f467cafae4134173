package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of IProcessingError
 */
public class ProcessingError extends Error implements IProcessingError {

    protected String processor;

    /**
     * Constructs ProcessingError
     * @param error_code error_code
     * @param suggested_action suggested_action
     * @param description description
     * @param subsystem subsystem
     * @param session_id session_id
     * @param operation_id operation_id
     * @param arguments arguments
     * @param processor processor
     */
    ProcessingError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id, List arguments, String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
        this.processor = processor;
    }

    /**
     * Constructs ProcessingError
     * @param error_code error_code
     * @param suggested_action suggested_action
     * @param description description
     * @param subsystem subsystem
     * @param session_id session_id
     * @param operation_id operation_id
     * @param processor processor
     */
    ProcessingError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id, String processor) {
        super(error_code, suggested_action, description, subsystem, session_id, operation_id);
        this.processor = processor;
    }

    /**
     * Construct message from input stream
     * @param in input stream
     * @throws IOException
     */
    ProcessingError(DataInputStream in) throws IOException {
        // Error's stream constructor reads the inherited fields. processor follows them on the
        // wire, matching writeObject, which writes it last.
        super(in);
        readObject(in);
    }

    /**
     * Get field processor
     * @return processor
     */
    public String getProcessor() {
        return processor;
    }

    /**
     * Set field processor
     * @param newprocessor new value for field processor
     */
    public void setProcessor(String newprocessor) {
        this.processor = newprocessor;
    }

    /**
     * Deserialize message.
     * @param in input stream
     * @throws IOException
     */
    private void readObject(DataInputStream in) throws IOException {
        int bytes = 0;
        
        // processor is length-prefixed: a byte count, then that many UTF-8 bytes.
        bytes = in.readInt();
        byte[] processorBytes = readBytes(in, bytes);
        processor = new String(processorBytes, "UTF-8");
    }

    /**
     * Read the given number of bytes, growing the buffer as data arrives.
     * @param in input stream
     * @param length number of bytes to read
     * @return bytes read
     * @throws IOException
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        // A negative length is refused. A length of zero returns an empty array without reading.
        if (length < 0) {
            throw new IOException();
        }
        // The buffer grows only as data actually arrives and is not sized from the declared
        // length. A large length on a short stream therefore ends in EOFException without a large
        // allocation first. For a length of 20000 the chunk is 8192 bytes, and at least three
        // reads are needed.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop runs until remaining is zero. A
            // return of -1 means the stream ended before the declared length.
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    /**
     * Serialize message.
     * @param out output stream
     * @throws IOException
     */
    public void writeObject(DataOutputStream out) throws IOException {
        String s = "";
        
        // The order must match what Error's stream constructor and then readObject read: code,
        // error_code, action code, description, subsystem, session_id, operation_id, arguments,
        // processor.
        out.writeInt(DocumentmessagesMsgdefs.PROCESSING_ERROR.getCode());
        out.writeInt(error_code);
        out.writeInt(suggested_action.getCode());
        // The prefix is the byte count of the UTF-8 encoding, not the character count. For
        // example, "é" is one character but two bytes.
        byte[] descriptionBytes = description.getBytes("UTF-8");
        out.writeInt(descriptionBytes.length);
        out.write(descriptionBytes);
        byte[] subsystemBytes = subsystem.getBytes("UTF-8");
        out.writeInt(subsystemBytes.length);
        out.write(subsystemBytes);
        out.writeInt(session_id);
        out.writeLong(operation_id);
        out.writeInt(arguments.size());
        for (Iterator iter = arguments.iterator(); iter.hasNext();) {
            s = (String) iter.next();
            byte[] argumentBytes = s.getBytes("UTF-8");
            out.writeInt(argumentBytes.length);
            out.write(argumentBytes);
        }
        // processor goes last because readObject reads it only after super(in) has read every
        // inherited field.
        byte[] processorBytes = processor.getBytes("UTF-8");
        out.writeInt(processorBytes.length);
        out.write(processorBytes);
    }

    /**
     * Accept visitor on this object.
     * @param visitor visitor
     */
    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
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

        if (error_code != ((ProcessingError) o).error_code) {
            return false;
        }

        if (!suggested_action.equals(((ProcessingError) o).suggested_action)) {
            return false;
        }

        if (!description.equals(((ProcessingError) o).description)) {
            return false;
        }

        if (!subsystem.equals(((ProcessingError) o).subsystem)) {
            return false;
        }

        if (session_id != ((ProcessingError) o).session_id) {
            return false;
        }

        if (operation_id != ((ProcessingError) o).operation_id) {
            return false;
        }

        if (!processor.equals(((ProcessingError) o).processor)) {
            return false;
        }

        if (!arguments.equals(((ProcessingError) o).arguments)) {
            return false;
        }

        return true;
    }

    /**
     * Calculate hashCode
     * @return hashCode for this object
     */
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal errors hash equally. A new field must
        // be added to both methods.
        int result = 17;
        result = 37 * result + error_code;
        result = 37 * result + suggested_action.hashCode();
        result = 37 * result + description.hashCode();
        result = 37 * result + subsystem.hashCode();
        result = 37 * result + session_id;
        // Folds the 64-bit operation_id into 32 bits. For example, 0x0000000100000002 gives 1 ^ 2
        // = 3.
        result = 37 * result + (int) (operation_id ^ (operation_id >>> 32));
        result = 37 * result + arguments.hashCode();
        result = 37 * result + processor.hashCode();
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
            out.print("<processing_error>\n");
        }
        else {
            out.print("<processing_error name=\"");
            out.print(name);
            out.print("\">\n");
        }

        Iterator iterator;

        out.print(indentBuf);
        out.print("  <int name=\"error_code\" value=\"");
        out.print(error_code);
        out.print("\"/>\n");

        out.print(indentBuf);
        out.print("  <action name=\"suggested_action\" value=\"");
        out.print(suggested_action.getName());
        out.print("\"/>\n");

        out.print(indentBuf);
        out.print("  <string name=\"description\" value=\"");
        out.print(XmlText.escape(description));
        out.print("\"/>\n");

        out.print(indentBuf);
        out.print("  <string name=\"subsystem\" value=\"");
        out.print(XmlText.escape(subsystem));
        out.print("\"/>\n");

        out.print(indentBuf);
        out.print("  <int name=\"session_id\" value=\"");
        out.print(session_id);
        out.print("\"/>\n");

        out.print(indentBuf);
        out.print("  <longint name=\"operation_id\" value=\"");
        out.print(operation_id);
        out.print("\"/>\n");

        out.print(indentBuf);
        out.print("  <stringCollection name=\"arguments\">\n");
        out.flush();
        iterator = arguments.iterator();
        while (iterator.hasNext()) {
            out.print(indentBuf);
            out.print("  <string value=\"");
            out.print(XmlText.escape(iterator.next().toString()));
            out.print("\"/>\n");
        }
                
        out.print(indentBuf);
        out.print("  </stringCollection>\n");

        out.print(indentBuf);
        out.print("  <string name=\"processor\" value=\"");
        out.print(XmlText.escape(processor));
        out.print("\"/>\n");

        out.print(indentBuf.toString());
        out.print("</processing_error>\n");

        out.flush();
    }

    /**
     * Returns the message code associated with this class.
     *
     * @return the message code associated with this class
     */
    public int getMsgCode() {
        return DocumentmessagesMsgdefs.PROCESSING_ERROR.getCode();
    }
}
