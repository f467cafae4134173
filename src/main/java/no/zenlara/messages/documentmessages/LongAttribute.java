/*
 * A keyed entry carrying one long value. Its binary form is the base key layout followed by the
 * value as eight bytes; the superclass constructor reads the key and readObject then reads the
 * value, which mirrors the write order.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class LongAttribute extends KeyValuePair implements ILongAttribute {

	protected long value;
		
	LongAttribute(String key, long value){
		super(key);
		this.value=value;
	}

	/**
	 * The stream must already be past the type code; super(in) reads the key, then readObject
	 * reads the value.
	 */
	LongAttribute(DataInputStream in) throws IOException {
		super(in);
		readObject(in);
	}

	public long getValue(){
		return this.value;
	}
	
	public void setValue(long v){
		this.value=v;
	}

	private void readObject(DataInputStream in) throws IOException {
		// Reads eight big-endian bytes, matching the writeLong in writeObject.
		value=in.readLong();
	}
		
	public void writeObject(DataOutputStream out) throws IOException {
		out.writeInt(DocumentmessagesMsgdefs.LONG_ATTRIBUTE.getCode());
		byte[] keyBytes=key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);
		out.writeLong(value);
	}	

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
        if(!(this.key.equals(((LongAttribute)o).key))){
            return false;
        } 
        if(this.value!=((LongAttribute)o).value){
            return false;
        } 
        return true;
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + this.key.hashCode();
        // Folds the high 32 bits into the low ones before truncating, so both halves affect the
        // hash; for value 1L<<32 the fold gives 0x100000001, which truncates to 1.
        result = 37 * result + (int)(this.value ^ (this.value >>> 32));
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
			out.print("<long_attribute>\n");
		}
		else
	    {
			out.print("<long_attribute name=\"");
			out.print(name);
			out.print("\">\n");
		}
		out.print(i);
		out.print("  <string name=\"key\" value=\"");
		out.print(XmlText.escape(this.key));
		out.print("\"/>\n");
		out.print(i);
		out.print("  <longint name=\"value\" value=\"");
		// The value is printed in decimal as the attribute text.
		out.print(value);
		out.print("\"/>\n");
		out.print(i.toString());
		out.print("</long_attribute>\n");
		out.flush();
	}	

	public int getMsgCode() {
		return DocumentmessagesMsgdefs.LONG_ATTRIBUTE.getCode();
	}
		
}
