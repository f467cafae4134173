/*
 * Holds a batch of operations together with completed_op_id, and converts it to a binary layout,
 * XML and visitor callbacks. writeObject writes the set's code, the id and a count, then lets each
 * IOperation write itself. readObject reverses this: it reads each element's code and chooses the
 * matching operation class, whose stream constructor reads the rest. The XML and visitor paths
 * likewise pass each element to its own toXML or accept, nested inside the set.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationSet implements IOperationSet {

    protected long completed_op_id;
    /**
     * Elements are treated as IOperation by writeObject, accept and readObject.
     */
    protected List operations;

    /**
     * Stores the caller's list itself, so later changes through either reference are shared.
     */
    OperationSet(long completed_op_id, List operations) {
        this.completed_op_id = completed_op_id;
        this.operations = operations;
    }
    OperationSet(long completed_op_id) {
        this.completed_op_id = completed_op_id;
        operations = new ArrayList();
    }

    /**
     * Expects the OPERATION_SET code to be consumed already by whoever dispatched to this
     * constructor.
     */
    OperationSet(DataInputStream in) throws IOException {
        readObject(in);
    }

    public long getCompletedOpId() {
        return completed_op_id;
    }

    public void setCompletedOpId(long v) {
        this.completed_op_id = v;
    }

    public List getOperations() {
        return operations;
    }

    public void addToOperations(IOperation operation) {
        operations.add(operation);
    }
    public void setOperations(List v) {
        this.operations = v;
    }

    private void readObject(DataInputStream in) throws IOException {
        completed_op_id = in.readLong();
        int operations_count = in.readInt();
        // Rejecting a negative count turns a corrupt header into an error instead of a loop that
        // silently reads zero elements.
        if (operations_count < 0) {
            throw new IOException("Negative operation count: " + operations_count);
        }
        operations = new ArrayList();
        for(int i = 0; operations_count > i; i++)
        {
            IOperation tmp = null;
            // Each element starts with a message code. The matching branch passes the stream to
            // that class's constructor, which reads the rest of the element.
            DocumentmessagesMsgdefs msgcode = DocumentmessagesMsgdefs.get(in.readInt());
            if (msgcode == DocumentmessagesMsgdefs.OPERATION) {
                tmp = new Operation(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.RANK_TUNE_OPERATION) {
                tmp = new RankTuneOperation(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.PARTIAL_UPDATE_OPERATION) {
                tmp = new PartialUpdateOperation(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.UPDATE_OPERATION) {
                tmp = new UpdateOperation(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE) {
                tmp = new InternalPartialUpdate(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.NO_OPERATION) {
                tmp = new NoOperation(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.FAILED_OPERATION) {
                tmp = new FailedOperation(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.CLEAR_COLLECTION) {
                tmp = new ClearCollection(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.REMOVE_OPERATION) {
                tmp = new RemoveOperation(in);
            }
            if (msgcode == DocumentmessagesMsgdefs.URLSCHANGE_OPERATION) {
                tmp = new UrlschangeOperation(in);
            }

            operations.add(tmp);
        }
    }

    /**
     * The count is the list size, so an empty set writes only the code, the id and 0. readObject
     * relies on this count to know how many elements follow.
     */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.OPERATION_SET.getCode());
        out.writeLong(completed_op_id);
        out.writeInt(operations.size());
        Iterator it = operations.iterator();
        while(it.hasNext()) {
            ((IOperation)it.next()).writeObject(out);
        }
    }

    /**
     * Visitor order: visit on the set, collectionStart naming the list, each element's accept in
     * list order, then exit.
     */
    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.collectionStart("operations");
        Iterator it = operations.iterator();
        while(it.hasNext()) {
            ((IOperation)it.next()).accept(v);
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
        if(!(completed_op_id == ((OperationSet)obj).completed_op_id))
            return false;
        if(!operations.equals(((OperationSet)obj).operations))
            return false;

        return true;
    }


    public int hashCode() {
        int result = 17;
        result = 37 * result + (int)(completed_op_id ^ (completed_op_id >>> 32));
        // List.hashCode depends on every element's hashCode and on their order, so reordering
        // operations changes the hash, in step with equals.
        result = 37 * result + operations.hashCode();
        return result;
    }
    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    public void toXML(OutputStream os, int indent, String name) {
        StringBuffer buffer = new StringBuffer(indent);
        for (int i = 0; i < indent; i++) {
            buffer.append(" ");
        }
        PrintWriter out = new PrintWriter(os);
        out.print(buffer.toString());

        if(name.equals("")) {
            out.print("<operation_set>\n");
        } else {
            out.print("<operation_set name=\"");
            out.print(name);
            out.print("\">\n");
        }

        out.print(buffer);
        out.print("  <longint name=\"completed_op_id\" value=\"");
        out.print(completed_op_id);
        out.print("\"/>\n");
        out.print(buffer);
        out.print("  <operationCollection name=\"operations\">\n");
        // Pushes the buffered header through to os before the children write to os directly;
        // otherwise their output would come out ahead of it.
        out.flush();
        // Children are indented four spaces deeper than the set's tags, two deeper than its field
        // lines.
        for(Iterator it = operations.iterator(); it.hasNext();) {
            ((Operation)it.next()).toXML(os, indent+4, "");
        }
        out.print(buffer);
        out.print("  </operationCollection>\n");

        out.print(buffer.toString());
        out.print("</operation_set>\n");
        // Sends the closing lines; the writer is not closed, so os stays usable.
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.OPERATION_SET.getCode();
    }
}
