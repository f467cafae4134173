package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of IOperationStatusInfoSet
 */
public class OperationStatusInfoSet implements IOperationStatusInfoSet {

    /**
     * Elements are IOperationStatusInfo. writeObject and accept cast each entry to that type, and
     * toXML casts each to OperationStatusInfo.
     */
    protected List status;

    /**
     * Constructs OperationStatusInfoSet
     */
    OperationStatusInfoSet(List list_status) {
        // Keeps the caller's list itself, so later changes to that list show in this set.
        this.status = list_status;
    }

    /**
     * Default constructor.
     */
    OperationStatusInfoSet() {
        status = new ArrayList();            

    }

    /**
     * Construct message from input stream
     * @param in input stream
     * @throws IOException
     */
    OperationStatusInfoSet(DataInputStream in) throws IOException {
        // The caller must already have read the type code, so the stream starts at the element
        // count.
        readObject(in);
    }

    /**
     * Get field status
     * @return status
     */
    public List getStatus() {
        return status;
    }

    public void addToStatus(IOperationStatusInfo val) {
        status.add(val);
    }

    /**
     * Set field status
     * @param newstatus new value for field status
     */
    public void setStatus(List newstatus) {
        this.status = newstatus;
    }

    /**
     * Deserialize message.
     * @param in input stream
     * @throws IOException
     */
    private void readObject(DataInputStream in) throws IOException {
        int num = 0;
        DocumentmessagesMsgdefs type = null;
        
        num = in.readInt();
        // A negative count is refused before any element is read. A count of zero yields an empty
        // list.
        if (num < 0) {
            throw new IOException();
        }
        status = new ArrayList();
        for (int j = 0; j < num; j++) {
            // Each element is preceded by its own type code, which is read here and not by the
            // element's constructor.
            type = DocumentmessagesMsgdefs.get(in.readInt());
            IOperationStatusInfo entity = null;
            if (type == DocumentmessagesMsgdefs.OPERATION_STATUS_INFO) {
                entity = new OperationStatusInfo(in);
            }
            status.add(entity);
        }
    }

    /**
     * Serialize message.
     * @param out output stream
     * @throws IOException
     */
    public void writeObject(DataOutputStream out) throws IOException {
        IOperationStatusInfo entity = null;
        
        // Layout is the set code, the element count, then each element writing itself. Packer puts
        // SERIAL_NO before all of this.
        out.writeInt(DocumentmessagesMsgdefs.OPERATION_STATUS_INFO_SET.getCode());
        out.writeInt(status.size());
        for (Iterator iter = status.iterator(); iter.hasNext();) {
            entity = (IOperationStatusInfo) iter.next();
            entity.writeObject(out);
        }
    }

    /**
     * Accept visitor on this object.
     * @param visitor visitor
     */
    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
        visitor.collectionStart("status");
        for (Iterator iter = status.iterator(); iter.hasNext();) {
            IOperationStatusInfo entity = (IOperationStatusInfo) iter.next();
            entity.accept(visitor);
        }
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

        if (!status.equals(((OperationStatusInfoSet) o).status)) {
            return false;
        }

        return true;
    }

    /**
     * Calculate hashCode
     * @return hashCode for this object
     */
    public int hashCode() {
        int result = 17;
        // Uses only status, the field equals compares, so equal sets hash equally.
        result = 37 * result + status.hashCode();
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
            out.print("<operation_status_info_set>\n");
        }
        else {
            out.print("<operation_status_info_set name=\"");
            out.print(name);
            out.print("\">\n");
        }

        Iterator iterator;

        out.print(indentBuf);
        out.print("  <operation_status_infoCollection name=\"status\">\n");
        // Flushes this writer's buffered text before each element writes straight to os, which
        // keeps the XML in order.
        out.flush();
        iterator = status.iterator();
        while (iterator.hasNext()) {
            ((OperationStatusInfo) iterator.next()).toXML(os, indent + 4, "");
        }
                
        out.print(indentBuf);
        out.print("  </operation_status_infoCollection>\n");

        out.print(indentBuf.toString());
        out.print("</operation_status_info_set>\n");

        out.flush();
    }

    /**
     * Returns the message code associated with this class.
     *
     * @return the message code associated with this class
     */
    public int getMsgCode() {
        return DocumentmessagesMsgdefs.OPERATION_STATUS_INFO_SET.getCode();
    }
}
