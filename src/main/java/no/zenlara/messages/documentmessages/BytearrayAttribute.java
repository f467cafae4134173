/*
 * Holds a key with a byte array value and moves it between a binary stream, an XML dump and a
 * visitor. The record is the message code, the key as a length-prefixed UTF-8 string, then the
 * array length and its bytes; the stream constructor lets the superclass read first and readObject
 * takes the length and bytes through readBytes, which BytearrayCollection also uses for each of
 * its elements. equals compares array contents, while hashCode uses only the array length.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

public class BytearrayAttribute extends KeyValuePair implements IBytearrayAttribute 
{

	/*
	 * Attribute declarations
	 */
	protected byte[] value;



	/*
	 * Constructors
	 */
	BytearrayAttribute(String key, byte[] value)
	{
		super(key);

		this.value = value;
	}

	BytearrayAttribute(DataInputStream in) throws IOException
	{
		super(in);
		readObject(in);
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBytearrayAttribute#getValue()
	 */
	public byte[] getValue() 
	{
		return value;
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBytearrayAttribute#setValue(byte[])
	 */
	public void setValue(byte[] v) 
	{
		value = v;
	}



	/**
	 * Method used for reading this instance from a stream.
	 */
	private void readObject(DataInputStream in) throws IOException
	{
		int size = in.readInt();
		value = readBytes(in, size);
	}

	/**
	 * Reads the given number of bytes, growing the buffer only as data arrives.
	 */
	static byte[] readBytes(DataInputStream in, int size) throws IOException
	{
		// A negative length is refused before anything is allocated.
		if (size < 0) {
			throw new IOException("Invalid length: " + size);
		}
		// The buffer never starts larger than 8192 bytes, so a large declared length costs memory
		// only as bytes actually arrive; for size 0 the loop is skipped and an empty array comes
		// back.
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			// read may return fewer bytes than asked and the loop just continues, so a 20000-byte
			// value is gathered from at least three reads of up to 8192 bytes each.
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			// A negative count means the stream ended before size bytes arrived, reported as
			// EOFException instead of returning a short array.
			if (n < 0) {
				throw new EOFException();
			}
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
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
		out.writeInt(DocumentmessagesMsgdefs.BYTEARRAY_ATTRIBUTE.getCode());

		byte[] keyBytes = key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);

		out.writeInt(value.length);
		out.write(value);
	}



	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IBytearrayAttribute#accept(no.zenlara.messages.documentmessages.IDocumentmessagesVisitor)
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
		if (!key.equals(((BytearrayAttribute)o).key)) {
			return false;
		}

		if (!Arrays.equals(value,((BytearrayAttribute)o).value)) {
			return false;
		}

		return true;
	}



	public int hashCode()
	{
		int result = 17;
		result = 37*result + key.hashCode();
		
		// Equal arrays always have the same length, so this stays consistent with equals, though
		// arrays of equal length with different bytes share a hash.
		result = 37*result + value.length;
		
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
			out.print("<bytearray_attribute>\n");
		else {
			out.print("<bytearray_attribute name=\"");
			out.print(name);
			out.print("\">\n");
		}

			out.print(i);
			out.print("  <string name=\"key\" value=\"");
			out.print(XmlText.escape(key));
			out.print("\"/>\n");

			out.print(i);
			out.print("  <bytearray name=\"value\" value=\"");
			// Arrays.toString prints the bytes as signed decimals in brackets, for example [1,
			// -2].
			out.print(Arrays.toString(value));
			out.print("\"/>\n");

		out.print(i.toString());
		out.print("</bytearray_attribute>\n");
		out.flush();
	}




	public int getMsgCode()
	{
		return DocumentmessagesMsgdefs.BYTEARRAY_ATTRIBUTE.getCode();
	}
}
