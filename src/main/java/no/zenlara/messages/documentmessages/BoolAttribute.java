/*
 * Holds one key with a boolean value and moves it between a binary stream, an XML dump and a
 * visitor. The stream constructor lets the superclass read first and then reads the single
 * boolean, while writeObject writes the message code, the key as a length-prefixed UTF-8 string
 * and the boolean, so whoever reads the record must consume the code before calling the
 * constructor. equals, hashCode and toXML all use both key and value.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class BoolAttribute extends KeyValuePair implements IBoolAttribute 
{

	/*
	 * Attribute declarations
	 */
	protected boolean value;



	/*
	 * Constructors
	 */
	BoolAttribute(String key, boolean value)
	{
		super(key);

		this.value = value;
	}

	BoolAttribute(DataInputStream in) throws IOException
	{
		// The superclass constructor reads from the stream first, so readObject starts right where
		// it stops.
		super(in);
		readObject(in);
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBoolAttribute#getValue()
	 */
	public boolean getValue() 
	{
		return value;
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBoolAttribute#setValue(boolean)
	 */
	public void setValue(boolean v) 
	{
		value = v;
	}



	/**
	 * Method used for reading this instance from a stream.
	 */
	private void readObject(DataInputStream in) throws IOException
	{
		value = in.readBoolean();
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
		out.writeInt(DocumentmessagesMsgdefs.BOOL_ATTRIBUTE.getCode());

		byte[] keyBytes = key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);

		// writeBoolean puts out one byte; for key "ab" and true the whole record is 4 + 4 + 2 + 1
		// = 11 bytes.
		out.writeBoolean(value);
	}



	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBoolAttribute#accept(no.zenlara.messages.documentmessages.IDocumentmessagesVisitor)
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
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// BoolAttribute.
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		if (!key.equals(((BoolAttribute)o).key)) {
			return false;
		}

		if (value != ((BoolAttribute)o).value) {
			return false;
		}

		return true;
	}



	public int hashCode()
	{
		int result = 17;
		result = 37*result + key.hashCode();
		
		// true adds 0 and false adds 1, so for the same key the two values give hashes exactly one
		// apart.
		result = 37*result +  (value ? 0 : 1);
		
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

		// PrintWriter buffers its output, so the flush at the end is what pushes the text to os;
		// the writer is not closed, which leaves os open for the caller.
		PrintWriter out = new PrintWriter(os);
		out.print(i.toString());

		if(name.equals(""))
			out.print("<bool_attribute>\n");
		else {
			out.print("<bool_attribute name=\"");
			out.print(name);
			out.print("\">\n");
		}

			out.print(i);
			out.print("  <string name=\"key\" value=\"");
			out.print(XmlText.escape(key));
			out.print("\"/>\n");

			out.print(i);
			out.print("  <bool name=\"value\" value=\"");
			out.print(value);
			out.print("\"/>\n");

		out.print(i.toString());
		out.print("</bool_attribute>\n");
		out.flush();
	}




	public int getMsgCode()
	{
		return DocumentmessagesMsgdefs.BOOL_ATTRIBUTE.getCode();
	}
}
