/*
 * An Operation subtype with no fields of its own. It reuses Operation's id and warnings, and its
 * stream constructor relies on Operation to read them. It differs in the type code it writes and
 * reports and in its XML element name, and equality compares exact classes, so it never equals a
 * plain Operation holding the same data.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class NoOperation extends Operation implements INoOperation {

		
	NoOperation(long id, List warnings){
		super(id, warnings);
	}

	NoOperation(long id){
		super(id);
	}

	/**
	 * Operation's stream constructor reads the id and warnings, and readObject here has nothing
	 * further to read. The stream must already be past the type code.
	 */
	NoOperation(DataInputStream in) throws IOException {
		super(in);
		readObject(in);
	}

	private void readObject(DataInputStream in) throws IOException {
		
	}
		
	public void writeObject(DataOutputStream out) throws IOException {
		// Apart from the leading code, this layout matches Operation.writeObject, so a reader
		// tells the two apart only by that code.
		out.writeInt(DocumentmessagesMsgdefs.NO_OPERATION.getCode());
		out.writeLong(id);
		out.writeInt(warnings.size());
		Iterator iter = warnings.iterator();
		while(iter.hasNext()) {
			((IWarning)iter.next()).writeObject(out);
		}
	}	

	public void accept(IDocumentmessagesVisitor v){
		v.visit(this);
		v.collectionStart("warnings");
		Iterator iter = warnings.iterator();
		while(iter.hasNext()) {
			((IWarning)iter.next()).accept(v);
		}
		v.exit(this);
	}
		
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only the id and warnings list take part in equality, checked in that order; list
        // equality is element by element and depends on order.
        if(this.id!=((NoOperation)o).id){
            return false;
        } 
        if(!(this.warnings.equals(((NoOperation)o).warnings))){
            return false;
        } 
        return true;
    }

    public int hashCode() {
        int result = 17;
        // Folds the id's high 32 bits into the low ones before truncating, so ids that differ only
        // in their upper half still hash differently.
        result = 37 * result + (int)(this.id ^ (this.id >>> 32));
        result = 37 * result + this.warnings.hashCode();
        return result;
    }

	public void toXML(OutputStream os)
	{
		toXML(os, 0, "");
	}

	public void toXML(OutputStream os, int indent, String name)
	{
		StringBuffer i = new StringBuffer(indent);
		for (int j = 0; j < indent; j++)
		{
			i.append(" ");
		}
		PrintWriter out = new PrintWriter(os);
		out.print(i.toString());
		if (name.equals(""))
		{
			out.print("<no_operation>\n");
		}
		else
	    {
			out.print("<no_operation name=\"");
			out.print(name);
			out.print("\">\n");
		}
		out.print(i);
		out.print("  <longint name=\"id\" value=\"");
		out.print(id);
		out.print("\"/>\n");
		out.print(i);
		out.print("  <warningCollection name=\"warnings\">\n");
		// Flushes before the warnings write through their own PrintWriters on the same stream, so
		// that the opening tags come out first.
		out.flush();
		Iterator iterator = warnings.iterator();
		while (iterator.hasNext())
		{
			((Warning) iterator.next()).toXML(os, indent + 4, "");
		}
		out.print(i);
		out.print("  </warningCollection>\n");
		out.print(i.toString());
		out.print("</no_operation>\n");
		out.flush();
	}	

	public int getMsgCode() {
		return DocumentmessagesMsgdefs.NO_OPERATION.getCode();
	}
		
}
