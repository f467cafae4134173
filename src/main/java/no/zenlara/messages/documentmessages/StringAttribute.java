/*
 * Holds a key with one string value and converts it to and from a binary stream and indented XML.
 * Writing emits the STRING_ATTRIBUTE code, then the key and the value, each as an int UTF-8 byte
 * count plus those bytes. Reading starts after the caller has taken the code, lets the superclass
 * constructor read first, and then reads the value. equals and hashCode both use key and value.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StringAttribute extends KeyValuePair
  implements IStringAttribute {
  protected String value;

  StringAttribute(String key, String value) {
    super(key);
    this.value = value;
  }

  StringAttribute(DataInputStream in)
    throws IOException {

    super(in);
    readObject(in);

  }

  public String getValue() {
    return value;
  }

  public void setValue(String v) {
    value = v;
  }

  private void readObject(DataInputStream in)
    throws IOException {

    int num_bytes;
    byte[] buffer;

    // The count is in UTF-8 bytes, not characters, matching what writeObject wrote; a two-byte
    // character such as é counts as 2.
    num_bytes = in.readInt();
    buffer = readBytes(in, num_bytes);
    value = new String(buffer, "UTF-8");

  }

  /**
   * Reads exactly num_bytes bytes in chunks of at most 8192, so memory grows with the bytes
   * actually received; 20000 is read as 8192, 8192 and 3616. Zero gives an empty array, and a
   * negative length throws IOException.
   */
  private static byte[] readBytes(DataInputStream in, int num_bytes)
    throws IOException {

    if (num_bytes < 0) {
      throw new IOException("Invalid length: " + num_bytes);
    }
    byte[] chunk = new byte[Math.min(num_bytes, 8192)];
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk.length);
    int remaining = num_bytes;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      bytes.write(chunk, 0, n);
      remaining -= n;
    }
    return bytes.toByteArray();
  }

  public void writeObject(DataOutputStream out)
    throws IOException {

    byte[] buffer;

    out.writeInt(DocumentmessagesMsgdefs.STRING_ATTRIBUTE.getCode());

    // write key
    buffer = key.getBytes("UTF-8");
    out.writeInt(buffer.length);
    out.write(buffer);

    // write value
    buffer = value.getBytes("UTF-8");
    out.writeInt(buffer.length);
    out.write(buffer);

  }

  public void accept(IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null || this.getClass() != o.getClass()) {
      return false;
    }

    if (!(this.key.equals(((StringAttribute) o).key))) {
      return false;
    }

    if (!(this.value.equals(((StringAttribute) o).value))) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    // Uses the usual 17/37 combination: with key hash k and value hash v the result is
    // 37*(37*17+k)+v, and int overflow simply wraps.
    int result = 17;

    result = 37 * result + this.key.hashCode();
    result = 37 * result + this.value.hashCode();

    return result;
  }

  public void toXML(OutputStream os) {
    toXML(os, 0, "");
  }

  /**
   * Each nested element gets the indent plus two spaces. An empty name leaves out the name
   * attribute, and the key and value both pass through XmlText.escape.
   */
  public void toXML(OutputStream os, int indent, String name) {
    StringBuffer i = new StringBuffer(indent);
    for (int j = 0; j < indent; j++) {
      i.append(" ");
    }

    PrintWriter out = new PrintWriter(os);
    out.print(i.toString());
    if (name.equals("")) {
      out.print("<string_attribute>\n");
    }
    else {
      out.print("<string_attribute name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <string name=\"key\" value=\"");
    out.print(XmlText.escape(key));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <string name=\"value\" value=\"");
    out.print(XmlText.escape(value));
    out.print("\"/>\n");
    out.print(i.toString());
    out.print("</string_attribute>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.STRING_ATTRIBUTE.getCode();
  }
}
