package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A key with a list of byte arrays. On the wire: message code, key length and UTF-8 bytes, the
 * element count, then each array as its length and its bytes.
 */
public class BytearrayCollection extends KeyValuePair implements IBytearrayCollection 
{

	/*
	 * Attribute declarations
	 */
	protected List values;



	/*
	 * Constructors
	 */
	BytearrayCollection(String key, List values)
	{
		super(key);

		// The caller's list is kept as given, so later changes to it show here.
		this.values = values;
	}

	BytearrayCollection(String key)
	{
		super(key);

		this.values = new ArrayList();
	}

	BytearrayCollection(DataInputStream in) throws IOException
	{
		super(in);
		readObject(in);
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBytearrayCollection#getValues()
	 */
	public List getValues() 
	{
		return values;
	}

	
	public void addToValues(byte[] value) 
	{
		values.add(value);
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBytearrayCollection#setValues(java.util.List)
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
		// A negative count is rejected before the list is created.
		if (num < 0) {
			throw new IOException("Invalid length: " + num);
		}
		values = new ArrayList();

		for(int j=0; j<num; j++) {
			values.add(BytearrayAttribute.readBytes(in, in.readInt()));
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
		out.writeInt(DocumentmessagesMsgdefs.BYTEARRAY_COLLECTION.getCode());

		byte[] keyBytes = key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);

		// The count written is the list's size.
		out.writeInt(values.size());

		Iterator iter = values.iterator();
		while(iter.hasNext()) {
			byte[] value = (byte[]) iter.next();
			out.writeInt(value.length);
			out.write(value);
		}
	}



	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBytearrayCollection#accept(no.zenlara.messages.documentmessages.IDocumentmessagesVisitor)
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
		if (!key.equals(((BytearrayCollection)o).key)) {
			return false;
		}

		// Ordered, and each array is compared by its contents: the same elements in another order
		// are not equal.
		if (!Arrays.deepEquals(values.toArray(), ((BytearrayCollection)o).values.toArray())) {
			return false;
		}

		return true;
	}



	public int hashCode()
	{
		int result = 17;
		result = 37*result + key.hashCode();
		
		result = 37*result + Arrays.deepHashCode(values.toArray());
		
		return result;
	}

	public void toXML(OutputStream os) {
		toXML(os, 0, "");
	}


	public void toXML(OutputStream os, int indent, String name) {

		// The argument sets capacity only; the loop below adds the spaces.
		StringBuffer i = new StringBuffer(indent);

		for(int j=0; j<indent; j++) {
			i.append(" ");
		}

		PrintWriter out = new PrintWriter(os);
		out.print(i.toString());

		if(name.equals(""))
			out.print("<bytearray_collection>\n");
		else {
			out.print("<bytearray_collection name=\"");
			out.print(name);
			out.print("\">\n");
		}

			out.print(i);
			out.print("  <string name=\"key\" value=\"");
			out.print(XmlText.escape(key));
			out.print("\"/>\n");

			out.print(i);
			out.print("  <bytearrayCollection name=\"values\">\n");

			out.flush();
			Iterator iterator = values.iterator();
			while (iterator.hasNext()) {
				out.print(i);
				out.print("  <bytearray value=\"");
				out.print(Arrays.toString((byte[]) iterator.next()));
				out.print("\"/>\n");
			}
			out.print(i);
			out.print("  </bytearrayCollection>\n");

		out.print(i.toString());
		out.print("</bytearray_collection>\n");
		out.flush();
	}




	public int getMsgCode()
	{
		return DocumentmessagesMsgdefs.BYTEARRAY_COLLECTION.getCode();
	}
}
