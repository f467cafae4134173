/*
 * A keyed list of long values. It is written as the base key layout, then an element count, then
 * each value as eight raw bytes with no per-element type code. It is read back in that order, and
 * it is also output as XML with one longint line per value.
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

public class LongCollection extends KeyValuePair implements ILongCollection {

	/**
	 * Elements must be Long objects: writeObject casts each one to Long and unboxes it.
	 */
	protected List values;
		
	LongCollection(String key, List values){
		super(key);
		this.values=values;
	}

	LongCollection(String key){
		super(key);
		this.values=new ArrayList();
	}

	LongCollection(DataInputStream in) throws IOException {
		super(in);
		readObject(in);
	}

	public List getValues(){
		return this.values;
	}
	
	/**
	 * Boxes the primitive so the list holds Long objects, as writeObject requires.
	 */
	public void addToValues(long value){
		this.values.add(Long.valueOf(value));
	}
	
	public void setValues(List c){
		this.values=c;
	}

	private void readObject(DataInputStream in) throws IOException {
		int num=in.readInt();
		// A negative count is rejected before reading any values; zero leaves an empty list.
		if (num < 0) {
			throw new IOException("Invalid element count: " + num);
		}
		values=new ArrayList();
		for(int j=0; j<num; j++){
			// Each value takes exactly eight bytes, so the element count alone fixes how much is
			// read.
			values.add(Long.valueOf(in.readLong()));
		}
	}
		
	public void writeObject(DataOutputStream out) throws IOException {
		out.writeInt(DocumentmessagesMsgdefs.LONG_COLLECTION.getCode());
		byte[] keyBytes=key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);
		// After the key comes a four-byte count and eight bytes per value; two values therefore
		// add 4 + 16 = 20 bytes.
		out.writeInt(values.size());
		Iterator iter = values.iterator();
		while(iter.hasNext()) {
			out.writeLong(((Long)iter.next()).longValue());
		}
	}	

	/**
	 * The visitor sees only the collection itself; unlike KeyValueCollection there is no
	 * collectionStart and no per-element visit.
	 */
	public void accept(IDocumentmessagesVisitor v){
		v.visit(this);
		v.exit(this);
	}
		
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if(!(this.key.equals(((LongCollection)o).key))){
            return false;
        } 
        if(!(this.values.equals(((LongCollection)o).values))){
            return false;
        } 
        return true;
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + this.key.hashCode();
        result = 37 * result + this.values.hashCode();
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
			out.print("<long_collection>\n");
		}
		else
	    {
			out.print("<long_collection name=\"");
			out.print(name);
			out.print("\">\n");
		}
		out.print(i);
		out.print("  <string name=\"key\" value=\"");
		out.print(XmlText.escape(this.key));
		out.print("\"/>\n");
		out.print(i);
		out.print("  <longintCollection name=\"values\">\n");
		out.flush();
		Iterator iterator = values.iterator();
		while (iterator.hasNext())
		{
			// Each value line uses the same indent plus two spaces as the collection tag, not a
			// deeper nesting level.
			out.print(i);
			out.print("  <longint value=\"");
			out.print(iterator.next().toString());
			out.print("\"/>\n");
		}
		out.print(i);
		out.print("  </longintCollection>\n");
		out.print(i.toString());
		out.print("</long_collection>\n");
		out.flush();
	}	

	public int getMsgCode() {
		return DocumentmessagesMsgdefs.LONG_COLLECTION.getCode();
	}
		
}
