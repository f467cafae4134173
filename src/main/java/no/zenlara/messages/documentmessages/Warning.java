/*
 * Represents a warning message with a code, description, subsystem, session id and operation id.
 * It moves those five fields between a binary stream, XML, a visitor and value equality.
 * writeObject emits the WARNING code followed by the fields, and readObject reads the fields back
 * in the same order starting at warning_code. So the stream handed to the constructor must already
 * be past that leading code. Setters let callers change any field after construction.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * @see DocumentmessagesMsgdefs
 * 
 */
public class Warning implements IWarning {
    protected int warning_code;
    protected String description;
    protected String subsystem;
    protected int session_id;
    protected long operation_id;

    Warning(int warning_code, String description, String subsystem, int session_id,
            long operation_id) {

        this.warning_code = warning_code;
        this.description = description;
        this.subsystem = subsystem;
        this.session_id = session_id;
        this.operation_id = operation_id;
    }

    /**
     * Fills every field from the stream; a short or bad read throws out of the constructor, so no
     * object is returned.
     */
    Warning(DataInputStream in) throws IOException {
        readObject(in);
    }

    public int getWarningCode() {
        return warning_code;
    }

    public void setWarningCode(int v) {
        warning_code = v;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String v) {
        description = v;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String v) {
        subsystem = v;
    }

    public int getSessionId() {
        return session_id;
    }

    public void setSessionId(int v) {
        session_id = v;
    }

    public long getOperationId() {
        return operation_id;
    }

    public void setOperationId(long v) {
        operation_id = v;
    }

    /**
     * Mirrors writeObject after its leading code: an int, two length-prefixed UTF-8 strings, an
     * int and a long. Changing the order in one method without the other breaks round-tripping.
     */
    private void readObject(DataInputStream in) throws IOException {
        warning_code = in.readInt();
        int descriptionLength = in.readInt();
        byte[] descriptionBytes = readBytes(in, descriptionLength);
        description = new String(descriptionBytes, "UTF-8");
        int subsystemLength = in.readInt();
        byte[] subsystemBytes = readBytes(in, subsystemLength);
        subsystem = new String(subsystemBytes, "UTF-8");

        session_id = in.readInt();
        operation_id = in.readLong();

    }

    /**
     * Reads exactly length bytes in pieces of at most 8192, so a huge declared length allocates
     * memory only as data actually arrives. A stream that ends early makes readFully throw
     * EOFException. For length 20000 the reads are 8192, 8192 and 3616; for 0 the loop is skipped
     * and an empty array is returned.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0)
            throw new IOException("Negative string length: " + length);
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream result = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            result.write(chunk, 0, n);
            remaining -= n;
        }
        return result.toByteArray();
    }

    /**
     * String prefixes count UTF-8 bytes, not chars; a null description or subsystem throws
     * NullPointerException.
     */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.WARNING.getCode());
        out.writeInt(warning_code);
        byte[] descriptionBytes = description.getBytes("UTF-8");
        out.writeInt(descriptionBytes.length);
        out.write(descriptionBytes);
        byte[] subsystemBytes = subsystem.getBytes("UTF-8");
        out.writeInt(subsystemBytes.length);
        out.write(subsystemBytes);

        out.writeInt(session_id);
        out.writeLong(operation_id);
    }

    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.exit(this);
    }

    /**
     * Needs an exact class match, then compares all five fields; hashCode combines the same five,
     * so equal warnings hash alike.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (warning_code != ((Warning) o).warning_code)
            return false;
        if (!description.equals(((Warning) o).description))
            return false;
        if (!subsystem.equals(((Warning) o).subsystem))
            return false;
        if (session_id != ((Warning) o).session_id)
            return false;
        if (operation_id != ((Warning) o).operation_id)
            return false;
        return true;
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + warning_code;
        result = 37 * result + description.hashCode();
        result = 37 * result + subsystem.hashCode();
        result = 37 * result + session_id;
        // XOR of the long's two halves: operation_id = 3 gives 3, and -1L gives 0.
        result = 37 * result + (int) (operation_id ^ (operation_id >>> 32));
        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    /**
     * Builds the output line by line with indent spaces before each; field values pass through
     * XmlText.escape while name is printed as given. The writer is flushed, not closed.
     */
    public void toXML(OutputStream os, int indent, String name) {
        StringBuffer i = new StringBuffer(indent);
        for (int j = 0; j < indent; j++)
            i.append(" ");
        PrintWriter out = new PrintWriter(os);
        out.print(i.toString());
        if (name.equals(""))
            out.print("<warning>\n");
        else {
            out.print("<warning name=\"");
            out.print(name);
            out.print("\">\n");
        }
        out.print(i);
        out.print("  <int name=\"warning_code\" value=\"");
        out.print(warning_code);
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
        out.print(i.toString());
        out.print("</warning>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.WARNING.getCode();
    }
}
