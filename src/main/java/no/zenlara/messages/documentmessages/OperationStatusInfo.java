/*
 * Carries two operation ids (first_op_id and last_op_id), a state, a subsystem name, and lists of
 * errors and warnings. Converts them to and from a binary layout, to XML and to visitor callbacks.
 * Reading and writing mirror each other field by field. Both lists are written as a count followed
 * by elements that each write their own message code, and the reader uses that code to choose
 * among the known error classes, or the single warning class, whose stream constructor reads the
 * rest.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationStatusInfo implements IOperationStatusInfo {

    protected long first_op_id;
    protected long last_op_id;
    protected operation_state state; 
    protected String subsystem;
    /**
     * Holds IError objects, as addToErrors and writeObject expect.
     */
    protected List errors; 
    protected List warnings; 

    /**
     * Keeps the given lists themselves rather than copies, so the caller and this object share
     * them.
     */
    OperationStatusInfo(long first_op_id, long last_op_id, operation_state state,
                        String subsystem, List errors, List warnings) {
        this.first_op_id = first_op_id;
        this.last_op_id = last_op_id;
        this.state = state;
        this.subsystem = subsystem;
        this.errors = errors;
        this.warnings = warnings;
    }
    /**
     * Starts both lists empty, so addToErrors and addToWarnings work straight away.
     */
    OperationStatusInfo(long first_op_id, long last_op_id, operation_state state,
                        String subsystem) {
        super();
        this.first_op_id = first_op_id;
        this.last_op_id = last_op_id;
        this.state = state;
        this.subsystem = subsystem;
        errors = new ArrayList();
        warnings = new ArrayList();
    }

    /**
     * Expects the OPERATION_STATUS_INFO code to be consumed already by the caller that chose this
     * class.
     */
    OperationStatusInfo(DataInputStream in) throws IOException {
        super();
        readObject(in);
    }

    public long getFirstOpId() {
        return first_op_id;
    }

    public void setFirstOpId(long v) {
        this.first_op_id = v;
    }

    public long getLastOpId() {
        return last_op_id;
    }

    public void setLastOpId(long v) {
        this.last_op_id = v;
    }

    public operation_state getState() {
        return state;
    }

    public void setState(operation_state v) {
        this.state = v;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String v) {
        this.subsystem = v;
    }

    /**
     * Returns the live list; changes made through it are what this object later writes, compares
     * and prints.
     */
    public List getErrors() {
        return errors;
    }

    public void addToErrors(IError error) {
        errors.add(error);
    }
    public void setErrors(List v) {
        this.errors = v;
    }

    public List getWarnings() {
        return warnings;
    }

    public void addToWarnings(IWarning warning) {
        warnings.add(warning);
    }
    public void setWarnings(List v) {
        this.warnings = v;
    }

    /**
     * Reads fields in the order writeObject writes them after the leading code. Reordering either
     * side corrupts every message that follows in the stream.
     */
    private void readObject(DataInputStream in) throws IOException {
        first_op_id = in.readLong();
        last_op_id = in.readLong();
        state = operation_state.get(in.readInt());
        // The length int is evaluated as an argument before readBytes runs, so the stream must
        // hold the byte count followed by exactly that many UTF-8 bytes.
        byte[] subsystemBytes = readBytes(in, in.readInt());
        subsystem = new String(subsystemBytes, "UTF-8");
        int errors_count = in.readInt();
        // A negative count is treated as corrupt input instead of quietly producing an empty list.
        if (errors_count < 0) {
            throw new IOException("Negative error count: " + errors_count);
        }
        errors = new ArrayList();
        for(int i = 0; errors_count > i; i++)
        {
            IError tmp = null;
            // Each error begins with its own code, as OperationDropped.writeObject shows. The
            // matching branch hands the stream to that class's constructor for the remaining
            // fields.
            DocumentmessagesMsgdefs msgcode = DocumentmessagesMsgdefs.get(in.readInt());
            if (msgcode == DocumentmessagesMsgdefs.ERROR) {
                tmp = new Error(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.RESOURCE_ERROR) {
                tmp = new ResourceError(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.INDEXING_ERROR) {
                tmp = new IndexingError(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.UNKNOWN_DOCUMENT) {
                tmp = new UnknownDocument(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.INVALID_CONTENT) {
                tmp = new InvalidContent(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.SERVER_UNAVAILABLE) {
                tmp = new ServerUnavailable(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.PROCESSING_ERROR) {
                tmp = new ProcessingError(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.FORMAT_ERROR) {
                tmp = new FormatError(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.UTF8_ERROR) {
                tmp = new Utf8Error(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.OPERATION_DROPPED) {
                tmp = new OperationDropped(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.XML_ERROR) {
                tmp = new XmlError(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.OPERATION_LOST) {
                tmp = new OperationLost(in);
            }

            errors.add(tmp);
        }
        int warnings_count = in.readInt();
        if (warnings_count < 0) {
            throw new IOException("Negative warning count: " + warnings_count);
        }
        warnings = new ArrayList();
        // Warnings are dispatched the same way, but WARNING is the only code checked.
        for(int i = 0; warnings_count > i; i++)
        {
            IWarning tmp = null;
            DocumentmessagesMsgdefs msgcode = DocumentmessagesMsgdefs.get(in.readInt());
            if (msgcode == DocumentmessagesMsgdefs.WARNING) {
                tmp = new Warning(in);
            }

            warnings.add(tmp);
        }
    }

    /**
     * Reads exactly length bytes without allocating length up front. Memory grows only as bytes
     * arrive, so a corrupt length of 2000000000 fails at end of stream instead of reserving that
     * much.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Negative string length: " + length);
        }
        // The buffer is at most 8192 bytes: for length 20000 the loop reads 8192, 8192, then 3616.
        // A length of 0 gives a zero-size buffer, skips the loop and returns an empty array.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            // readFully blocks until n bytes have been read and throws EOFException if the stream
            // ends first.
            in.readFully(chunk, 0, n);
            bytes.write(chunk, 0, n);
            remaining -= n;
        }
        return bytes.toByteArray();
    }

    /**
     * Layout: code, first_op_id, last_op_id, state code, length-prefixed UTF-8 subsystem, error
     * count with each error, warning count with each warning. readObject consumes everything after
     * the code in that order.
     */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.OPERATION_STATUS_INFO.getCode());
        out.writeLong(first_op_id);
        out.writeLong(last_op_id);
        out.writeInt(state.getCode());
        byte[] subsystemBytes = subsystem.getBytes("UTF-8");
        out.writeInt(subsystemBytes.length);
        out.write(subsystemBytes);
        out.writeInt(errors.size());
        Iterator it = errors.iterator();
        while(it.hasNext()) {
            ((IError)it.next()).writeObject(out);
        }
        out.writeInt(warnings.size());
        it = warnings.iterator();
        while(it.hasNext()) {
            ((IWarning)it.next()).writeObject(out);
        }
    }

    /**
     * Visitor order: visit, collectionStart for errors with each error's accept, collectionStart
     * for warnings with each warning's accept, then exit. With both lists empty, the visitor still
     * gets both collectionStart calls.
     */
    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.collectionStart("errors");
        Iterator it = errors.iterator();
        while(it.hasNext()) {
            ((IError)it.next()).accept(v);
        }
        v.collectionStart("warnings");
        it = warnings.iterator();
        while(it.hasNext()) {
            ((IWarning)it.next()).accept(v);
        }
        v.exit(this);
    }


    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if(!(first_op_id == ((OperationStatusInfo)obj).first_op_id))
            return false;
        if(!(last_op_id == ((OperationStatusInfo)obj).last_op_id))
            return false;
        // state, subsystem and both lists must be non-null, or equals and hashCode throw
        // NullPointerException.
        if(!state.equals(((OperationStatusInfo)obj).state))
            return false;
        if(!subsystem.equals(((OperationStatusInfo)obj).subsystem))
            return false;
        if(!errors.equals(((OperationStatusInfo)obj).errors))
            return false;
        if(!warnings.equals(((OperationStatusInfo)obj).warnings))
            return false;

        return true;
    }


    public int hashCode() {
        int result = 17;
        // Each long id is folded to an int by XORing its halves before the 17/37 mix, which covers
        // the same fields that equals compares.
        result = 37 * result + (int)(first_op_id ^ (first_op_id >>> 32));
        result = 37 * result + (int)(last_op_id ^ (last_op_id >>> 32));
        result = 37 * result + state.hashCode();
        result = 37 * result + subsystem.hashCode();
        result = 37 * result + errors.hashCode();
        result = 37 * result + warnings.hashCode();
        return result;
    }
    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    /**
     * Tags get indent spaces and field lines two more; each error or warning is printed by its own
     * toXML at indent plus four.
     */
    public void toXML(OutputStream os, int indent, String name) {
        StringBuffer buffer = new StringBuffer(indent);
        for (int i = 0; i < indent; i++) {
            buffer.append(" ");
        }
        PrintWriter out = new PrintWriter(os);
        out.print(buffer.toString());

        if(name.equals("")) {
            out.print("<operation_status_info>\n");
        } else {
            out.print("<operation_status_info name=\"");
            out.print(name);
            out.print("\">\n");
        }

        out.print(buffer);
        out.print("  <longint name=\"first_op_id\" value=\"");
        out.print(first_op_id);
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <longint name=\"last_op_id\" value=\"");
        out.print(last_op_id);
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <operation_state name=\"state\" value=\"");
        out.print(state.getName());
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <string name=\"subsystem\" value=\"");
        out.print(XmlText.escape(subsystem));
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <errorCollection name=\"errors\">\n");
        // Flushes before each loop because the children write straight to os; otherwise the
        // collection's opening tag, still buffered here, would land after them.
        out.flush();
        for(Iterator it = errors.iterator(); it.hasNext();) {
            ((Error)it.next()).toXML(os, indent+4, "");
        }
        out.print(buffer);
        out.print("  </errorCollection>\n");
        out.print(buffer);
        out.print("  <warningCollection name=\"warnings\">\n");
        out.flush();
        for(Iterator it = warnings.iterator(); it.hasNext();) {
            ((Warning)it.next()).toXML(os, indent+4, "");
        }
        out.print(buffer);
        out.print("  </warningCollection>\n");

        out.print(buffer.toString());
        out.print("</operation_status_info>\n");
        // Sends the closing lines; os is left open.
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.OPERATION_STATUS_INFO.getCode();
    }
}
