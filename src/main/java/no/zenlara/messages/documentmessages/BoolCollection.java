/*
 * Holds a key with an ordered list of booleans and moves it between a binary stream, an XML dump
 * and a visitor. On the wire the record is the message code, the key as a length-prefixed UTF-8
 * string, an element count and one byte per element; the stream constructor lets the superclass
 * read first and then reads the count and the bytes. The list is kept by reference: getValues
 * returns it and setValues replaces it, so changes made through either are seen by writeObject,
 * equals and toXML.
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

public class BoolCollection extends KeyValuePair implements IBoolCollection 
{

	/*
	 * Attribute declarations
	 */
	protected List values;



	/*
	 * Constructors
	 */
	BoolCollection(String key, List values)
	{
		super(key);

		this.values = values;
	}

	BoolCollection(String key)
	{
		super(key);

		this.values = new ArrayList();
	}

	BoolCollection(DataInputStream in) throws IOException
	{
		super(in);
		readObject(in);
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBoolCollection#getValues()
	 */
	public List getValues() 
	{
		return values;
	}

	
	public void addToValues(boolean value) 
	{
		// Elements are stored as Boolean objects, the type writeObject casts each entry back to.
		values.add(new Boolean(value));
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBoolCollection#setValues(java.util.List)
	 */
	public void setValues(List c) 
	{
		values = c;
	}



	/**
	 * Method used for reading this instance from a stream.
	 */
	private void readObject(DataInputStream in) throws IOException
	{
		int num = in.readInt();
		// A negative count is refused; a count of 0 yields an empty list.
		if (num < 0) {
			throw new IOException("Invalid length: " + num);
		}
		values = new ArrayList();

		for(int j=0; j<num; j++) {
			values.add(new Boolean(in.readBoolean()));
		}
	}



	/**
	 * Implements the <code>Message</code> interface.
 	 *
	 * @param out  the stream to which this message should be written.
	 * @exception IOException is thrown if an IO error occurs.
	 * @see no.zenlara.messages.Message
	 */
	public void writeObject(DataOutputStream out) throws IOException
	{
		out.writeInt(DocumentmessagesMsgdefs.BOOL_COLLECTION.getCode());

		byte[] keyBytes = key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);

		out.writeInt(values.size());

		Iterator iter = values.iterator();
		while(iter.hasNext()) {
			// Every entry must be a Boolean; any other object in a list given to setValues makes
			// this cast throw ClassCastException.
			out.writeBoolean(((Boolean)iter.next()).booleanValue());
		}
	}



	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBoolCollection#accept(no.zenlara.messages.documentmessages.IDocumentmessagesVisitor)
	 */
	public void accept(IDocumentmessagesVisitor v)
	{
		v.visit(this);

		v.exit(this);
	}



	public boolean equals(Object o)
	{
		if (o == this) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		if (!key.equals(((BoolCollection)o).key)) {
			return false;
		}

		// List equality is ordered, so [true, false] and [false, true] are not equal.
		if (!values.equals(((BoolCollection)o).values)) {
			return false;
		}

		return true;
	}



	public int hashCode()
	{
		int result = 17;
		result = 37*result + key.hashCode();
		
		result = 37*result + values.hashCode();
		
		return result;
	}

	public void toXML(OutputStream os) {
		toXML(os, 0, "");
	}


	public void toXML(OutputStream os, int indent, String name) {

		StringBuffer i = new StringBuffer(indent);

		for(int j=0; j<indent; j++) {
			i.append(" ");
		}

		PrintWriter out = new PrintWriter(os);
		out.print(i.toString());

		if(name.equals(""))
			out.print("<bool_collection>\n");
		else {
			out.print("<bool_collection name=\"");
			out.print(name);
			out.print("\">\n");
		}

			out.print(i);
			out.print("  <string name=\"key\" value=\"");
			out.print(XmlText.escape(key));
			out.print("\"/>\n");

			out.print(i);
			out.print("  <boolCollection name=\"values\">\n");

			out.flush();
			Iterator iterator = values.iterator();
			while (iterator.hasNext()) {
				// Each element line gets the same prefix plus two spaces, as the key line does;
				// with indent 2 an element reads as four spaces followed by <bool value="true"/>.
				out.print(i);
				out.print("  <bool value=\"");
				out.print(iterator.next().toString());
				out.print("\"/>\n");
			}
			out.print(i);
			out.print("  </boolCollection>\n");

		out.print(i.toString());
		out.print("</bool_collection>\n");
		out.flush();
	}




	public int getMsgCode()
	{
		return DocumentmessagesMsgdefs.BOOL_COLLECTION.getCode();
	}
}
