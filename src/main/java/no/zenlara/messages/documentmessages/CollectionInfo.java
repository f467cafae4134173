/*
 * Describes a collection by its id, a document count and a last_modified value, and moves them
 * between a binary stream, an XML dump and a visitor. Unlike the key-value types it reads every
 * field itself: the id as an int length and UTF-8 bytes, then the two ints, in the same order
 * writeObject puts them out after the message code. It keeps a private copy of the chunked
 * readBytes helper, so the id's declared length is checked and filled only as data arrives.
 * equals, hashCode and toXML use all three fields.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class CollectionInfo implements ICollectionInfo 
{

	/*
	 * Attribute declarations
	 */
	protected String collection_id;

	protected int doc_count;

	protected int last_modified;



	/*
	 * Constructors
	 */
	CollectionInfo(String collection_id, int doc_count, int last_modified)
	{

		this.collection_id = collection_id;

		this.doc_count = doc_count;

		this.last_modified = last_modified;
	}

	CollectionInfo(DataInputStream in) throws IOException
	{
		// No superclass reads here, so the stream must already be positioned just after the
		// message code.
		readObject(in);
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.ICollectionInfo#getCollectionId()
	 */
	public String getCollectionId() 
	{
		return collection_id;
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.ICollectionInfo#setCollectionId(java.lang.String)
	 */
	public void setCollectionId(String v) 
	{
		collection_id = v;
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.ICollectionInfo#getDocCount()
	 */
	public int getDocCount() 
	{
		return doc_count;
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.ICollectionInfo#setDocCount(int)
	 */
	public void setDocCount(int v) 
	{
		doc_count = v;
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.ICollectionInfo#getLastModified()
	 */
	public int getLastModified() 
	{
		return last_modified;
	}

	
	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.ICollectionInfo#setLastModified(int)
	 */
	public void setLastModified(int v) 
	{
		last_modified = v;
	}



	/**
	 * Method used for reading this instance from a stream.
	 */
	private void readObject(DataInputStream in) throws IOException
	{

		int bytes = in.readInt();
		byte[] buffer = readBytes(in, bytes);
		// Malformed UTF-8 does not throw here; the String constructor replaces bad sequences with
		// the replacement character.
		collection_id = new String(buffer, "UTF-8");

		// readInt takes four bytes and throws EOFException if the stream ends early, so a
		// truncated record fails instead of giving zeros.
		doc_count = in.readInt();

		last_modified = in.readInt();
	}

	/**
	 * Reads the given number of bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBytes(DataInputStream in, int size) throws IOException
	{
		// A negative id length is refused before any buffer is made.
		if (size < 0) {
			throw new IOException("Invalid length: " + size);
		}
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			// A short read just loops; an id declared as 10000 bytes takes at least two reads,
			// 8192 and then 1808.
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				// The stream ended before size bytes arrived, so this is reported rather than
				// returning a shorter id.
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
		out.writeInt(DocumentmessagesMsgdefs.COLLECTION_INFO.getCode());

		byte[] collection_idBytes = collection_id.getBytes("UTF-8");
		out.writeInt(collection_idBytes.length);
		out.write(collection_idBytes);

		out.writeInt(doc_count);

		out.writeInt(last_modified);
	}



	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.ICollectionInfo#accept(no.zenlara.messages.documentmessages.IDocumentmessagesVisitor)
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
		// collection_id must be non-null, since equals, hashCode and writeObject all call methods
		// on it.
		if (!collection_id.equals(((CollectionInfo)o).collection_id)) {
			return false;
		}


		if (doc_count != ((CollectionInfo)o).doc_count) {
			return false;
		}


		if (last_modified != ((CollectionInfo)o).last_modified) {
			return false;
		}


		return true;
	}



	public int hashCode()
	{
		int result = 17;
		result = 37*result + collection_id.hashCode();
		
		// Overflow in these multiply-and-add steps wraps around silently, as int arithmetic does.
		result = 37*result + doc_count;
		
		result = 37*result + last_modified;
		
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
			out.print("<collection_info>\n");
		else {
			out.print("<collection_info name=\"");
			out.print(name);
			out.print("\">\n");
		}

			out.print(i);
			out.print("  <string name=\"collection_id\" value=\"");
			out.print(XmlText.escape(collection_id));
			out.print("\"/>\n");

			out.print(i);
			out.print("  <int name=\"doc_count\" value=\"");
			out.print(doc_count);
			out.print("\"/>\n");

			out.print(i);
			out.print("  <int name=\"last_modified\" value=\"");
			out.print(last_modified);
			out.print("\"/>\n");

		out.print(i.toString());
		out.print("</collection_info>\n");
		out.flush();
	}




	public int getMsgCode()
	{
		return DocumentmessagesMsgdefs.COLLECTION_INFO.getCode();
	}
}
