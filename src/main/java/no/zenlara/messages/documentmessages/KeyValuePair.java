/*
 * Base entry holding just a string key. It sets the shared binary layout (type code, key byte
 * length, UTF-8 key bytes), the visitor hooks, equality by key and an XML shape that the
 * subclasses repeat and extend with their own fields.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class KeyValuePair implements IKeyValuePair {

	protected String key;
		
	KeyValuePair(String key){
		this.key=key;
	}

	/**
	 * Reads only the key, so the type code must already be consumed; subclass stream constructors
	 * call this first and then read their own fields.
	 */
	KeyValuePair(DataInputStream in) throws IOException {
		readObject(in);
	}

	public String getKey(){
		return this.key;
	}
	
	public void setKey(String v){
		this.key=v;
	}

	private void readObject(DataInputStream in) throws IOException {
		int bytes=in.readInt();
		if (bytes < 0) {
			throw new IOException("Invalid key length: " + bytes);
		}
		key = new String(readBytes(in, bytes),"UTF-8");
	}

	/**
	 * Reads in chunks of at most 8192 bytes, so a large declared length does not allocate its full
	 * size before the data arrives; readFully throws EOFException if the stream ends early. For a
	 * length of 20000 the reads are 8192, 8192 and 3616 bytes.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}
		
	public void writeObject(DataOutputStream out) throws IOException {
		out.writeInt(DocumentmessagesMsgdefs.KEY_VALUE_PAIR.getCode());
		// The length written is the count of encoded bytes, not characters, so a key with
		// multibyte characters writes a larger number than its length().
		byte[] keyBytes=key.getBytes("UTF-8");
		out.writeInt(keyBytes.length);
		out.write(keyBytes);
	}	

	public void accept(IDocumentmessagesVisitor v){
		v.visit(this);
		v.exit(this);
	}
		
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares exact classes, so a subclass object with the same key never equals a plain
        // KeyValuePair.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if(!(this.key.equals(((KeyValuePair)o).key))){
            return false;
        } 
        return true;
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + this.key.hashCode();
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
			out.print("<key_value_pair>\n");
		}
		else
	    {
			out.print("<key_value_pair name=\"");
			out.print(name);
			out.print("\">\n");
		}
		out.print(i);
		out.print("  <string name=\"key\" value=\"");
		out.print(XmlText.escape(this.key));
		out.print("\"/>\n");
		out.print(i.toString());
		out.print("</key_value_pair>\n");
		// Flushes so this text reaches the stream before any writer the caller holds writes after
		// it.
		out.flush();
	}	

	public int getMsgCode() {
		return DocumentmessagesMsgdefs.KEY_VALUE_PAIR.getCode();
	}
		
}
