/*
 * An operation record made of a long id and an ordered list of warnings. It is written as a type
 * code, the id, a warning count and then each warning as the warning writes itself. The stream
 * constructor reads the id and the list in that order, and each warning is preceded by its own
 * type code. The same data also drives visitor traversal, equality, hashing and indented XML
 * output.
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

public class Operation implements IOperation {

	protected long id;
	/**
	 * Elements are expected to be IWarning objects for writing and visiting; toXML casts each one
	 * to Warning.
	 */
	protected List warnings;
		
	/**
	 * Keeps the caller's list reference, so outside changes to that list are seen here.
	 */
	Operation(long id, List warnings){
		this.id=id;
		this.warnings=warnings;
	}

	Operation(long id){
		this.id=id;
		this.warnings=new ArrayList();
	}

	/**
	 * The stream must already be past this object's type code, which the caller reads to choose
	 * the class.
	 */
	Operation(DataInputStream in) throws IOException {
		readObject(in);
	}

	public long getId(){
		return this.id;
	}
	
	public void setId(long v){
		this.id=v;
	}
	
	public List getWarnings(){
		return this.warnings;
	}
	
	public void addToWarnings(IWarning warning){
		this.warnings.add(warning);
	}
	
	public void setWarnings(List c){
		this.warnings=c;
	}

	private void readObject(DataInputStream in) throws IOException {
		this.id=in.readLong();
		int num=in.readInt();
		// A negative count is rejected before any list is built; zero gives an empty warnings
		// list.
		if (num < 0) {
			throw new IOException("Invalid element count: " + num);
		}
		warnings=new ArrayList();
		for(int j=0; j<num; j++){
			DocumentmessagesMsgdefs type=null;
			// Each entry begins with a type code read here; a WARNING code hands the rest of the
			// entry to Warning's stream constructor.
			type = DocumentmessagesMsgdefs.get(in.readInt());
			IWarning entity=null;
			if (type == DocumentmessagesMsgdefs.WARNING){
				entity=new Warning(in);
			}
			warnings.add(entity);
		}
	}
		
	public void writeObject(DataOutputStream out) throws IOException {
		// The field order here is the order readObject expects: code, id, count, then the
		// warnings.
		out.writeInt(DocumentmessagesMsgdefs.OPERATION.getCode());
		out.writeLong(id);
		out.writeInt(warnings.size());
		Iterator iter = warnings.iterator();
		while(iter.hasNext()) {
			((IWarning)iter.next()).writeObject(out);
		}
	}	

	public void accept(IDocumentmessagesVisitor v){
		v.visit(this);
		// A visitor sees visit, then the start of the warnings collection, then each warning in
		// list order, and finally exit.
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
        if(this.id!=((Operation)o).id){
            return false;
        } 
        if(!(this.warnings.equals(((Operation)o).warnings))){
            return false;
        } 
        return true;
    }

    public int hashCode() {
        int result = 17;
        // Mixes in the id with the high 32 bits folded in; for id 1L<<32 the fold gives 1, so the
        // hash is 37 * (37 * 17 + 1) + the list hash.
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
			out.print("<operation>\n");
		}
		else
	    {
			out.print("<operation name=\"");
			out.print(name);
			out.print("\">\n");
		}
		out.print(i);
		out.print("  <longint name=\"id\" value=\"");
		out.print(id);
		out.print("\"/>\n");
		out.print(i);
		out.print("  <warningCollection name=\"warnings\">\n");
		// Flushes before the warnings write to the same stream through their own PrintWriters, so
		// the opening tags appear ahead of them.
		out.flush();
		Iterator iterator = warnings.iterator();
		while (iterator.hasNext())
		{
			((Warning) iterator.next()).toXML(os, indent + 4, "");
		}
		out.print(i);
		out.print("  </warningCollection>\n");
		out.print(i.toString());
		out.print("</operation>\n");
		out.flush();
	}	

	public int getMsgCode() {
		return DocumentmessagesMsgdefs.OPERATION.getCode();
	}
		
}
