/*
 * Holds a key plus an ordered list of nested key/value entries of mixed kinds, and moves it to and
 * from a binary stream, a visitor walk and indented XML. The binary form is the type code, the
 * key's UTF-8 byte length and bytes, the entry count, then each entry as its own writeObject
 * writes it, so every entry carries its own type code. Reading runs in the same order: the
 * superclass constructor consumes the key, then readObject consumes the entries. Entries may
 * themselves be collections, so writing, visiting and XML output all recurse.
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

public class KeyValueCollection extends KeyValuePair implements IKeyValueCollection {

	/**
	 * Elements are expected to be IKeyValuePair objects; writeObject and accept cast each one to
	 * that interface, and toXML casts each to KeyValuePair.
	 */
	protected List values;
		
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * in this object.
	 */
	KeyValueCollection(String key, List values){
		super(key);
		this.values=values;
	}

	KeyValueCollection(String key){
		super(key);
		this.values=new ArrayList();
	}

	/**
	 * The stream must already be past this object's type code, because the enclosing reader
	 * consumes that code to pick the class.
	 */
	KeyValueCollection(DataInputStream in) throws IOException {
		super(in);
		readObject(in);
	}

	public List getValues(){
		return this.values;
	}
	
	public void addToValues(IKeyValuePair value){
		this.values.add(value);
	}
	
	public void setValues(List c){
		this.values=c;
	}

	/**
	 * Private, so the superclass constructor's call to its own readObject never reaches this one;
	 * by the time this runs the key is already read.
	 */
	private void readObject(DataInputStream in) throws IOException {
		int num=in.readInt();
		// A negative count is rejected before any list is built; a count of zero leaves an empty
		// list.
		if (num < 0) {
			throw new IOException("Invalid element count: " + num);
		}
		values=new ArrayList();
		for(int j=0; j<num; j++){
			DocumentmessagesMsgdefs type=null;
			// Each element starts with its own type code, which selects the class whose stream
			// constructor reads the rest; a LONG_ATTRIBUTE code, for example, reads a key and then
			// one long.
			type = DocumentmessagesMsgdefs.get(in.readInt());
			IKeyValuePair entity=null;
			if (type == DocumentmessagesMsgdefs.KEY_VALUE_PAIR){
				entity=new KeyValuePair(in);
			}
			if (type == DocumentmessagesMsgdefs.BYTEARRAY_ATTRIBUTE){
				entity=new BytearrayAttribute(in);
			}
			if (type == DocumentmessagesMsgdefs.BOOL_COLLECTION){
				entity=new BoolCollection(in);
			}
			if (type == DocumentmessagesMsgdefs.BYTEARRAY_COLLECTION){
				entity=new BytearrayCollection(in);
			}
			if (type == DocumentmessagesMsgdefs.FLOAT_ATTRIBUTE){
				entity=new FloatAttribute(in);
			}
			if (type == DocumentmessagesMsgdefs.INTEGER_COLLECTION){
				entity=new IntegerCollection(in);
			}
			if (type == DocumentmessagesMsgdefs.LONG_COLLECTION){
				entity=new LongCollection(in);
			}
			if (type == DocumentmessagesMsgdefs.BOOL_ATTRIBUTE){
				entity=new BoolAttribute(in);
			}
			if (type == DocumentmessagesMsgdefs.STRING_ATTRIBUTE){
				entity=new StringAttribute(in);
			}
			if (type == DocumentmessagesMsgdefs.LONG_ATTRIBUTE){
				entity=new LongAttribute(in);
			}
			if (type == DocumentmessagesMsgdefs.FLOAT_COLLECTION){
				entity=new FloatCollection(in);
			}
			if (type == DocumentmessagesMsgdefs.KEY_VALUE_COLLECTION){
				entity=new KeyValueCollection(in);
			}
			if (type == DocumentmessagesMsgdefs.INTEGER_ATTRIBUTE){
				entity=new IntegerAttribute(in);
			}
			if (type == DocumentmessagesMsgdefs.STRING_COLLECTION){
				entity=new StringCollection(in);
			}
			values.add(entity);
		}
	}
		
	public void writeObject(DataOutputStream out) throws IOException {
		// Fields are written in exactly the order the stream constructor reads them back: code,
		// key length, key bytes, count, elements.
		out.writeInt(DocumentmessagesMsgdefs.KEY_VALUE_COLLECTION.getCode());
		byte[] keyBytes=key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);
		out.writeInt(values.size());
		Iterator iter = values.iterator();
		while(iter.hasNext()) {
			((IKeyValuePair)iter.next()).writeObject(out);
		}
	}	

	public void accept(IDocumentmessagesVisitor v){
		v.visit(this);
		v.collectionStart("values");
		Iterator iter = values.iterator();
		while(iter.hasNext()) {
			((IKeyValuePair)iter.next()).accept(v);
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
        if(!(this.key.equals(((KeyValueCollection)o).key))){
            return false;
        } 
        if(!(this.values.equals(((KeyValueCollection)o).values))){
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
			out.print("<key_value_collection>\n");
		}
		else
	    {
			out.print("<key_value_collection name=\"");
			out.print(name);
			out.print("\">\n");
		}
		out.print(i);
		out.print("  <string name=\"key\" value=\"");
		out.print(XmlText.escape(this.key));
		out.print("\"/>\n");
		out.print(i);
		out.print("  <key_value_pairCollection name=\"values\">\n");
		// Flushes before the children write, because each child makes its own PrintWriter on the
		// same stream; without this the parent's buffered opening tags would land after the child
		// output.
		out.flush();
		Iterator iterator = values.iterator();
		// Children are indented four spaces deeper than this element and are written without a
		// name attribute.
		while (iterator.hasNext())
		{
			((KeyValuePair) iterator.next()).toXML(os, indent + 4, "");
		}
		out.print(i);
		out.print("  </key_value_pairCollection>\n");
		out.print(i.toString());
		out.print("</key_value_collection>\n");
		out.flush();
	}	

	public int getMsgCode() {
		return DocumentmessagesMsgdefs.KEY_VALUE_COLLECTION.getCode();
	}
		
}
