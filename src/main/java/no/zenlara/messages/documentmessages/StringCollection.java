/*
 * Holds a key with an ordered list of strings, reads and writes it on a binary stream, and prints
 * it as indented XML. The binary form is the STRING_COLLECTION code, the key as a UTF-8 byte count
 * plus bytes, the number of values, and then each value in the same form. The reading constructor
 * assumes the caller already consumed the code and reads the list after the superclass
 * constructor. A list passed in or set is kept as is, so getValues and addToValues work on that
 * same list object.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringCollection extends KeyValuePair
  implements IStringCollection {
  protected List/*String*/ values;

  StringCollection(String key, /*String*/ List values) {
    super(key);
    this.values = values;
  }

  StringCollection(String key) {
    super(key);
    this.values = new ArrayList();
  }

  StringCollection(DataInputStream in)
    throws IOException {

    super(in);
    readObject(in);

  }

  public /*String*/ List getValues() {
    return values;
  }

  public void addToValues(String value) {
    values.add(value);
  }

  public void setValues(/*String*/ List c) {
    values = c;
  }

  private void readObject(DataInputStream in)
    throws IOException {

    int num;
    int num_bytes;
    byte[] buffer;

    // A negative count is rejected before any list is built; a count of 0 yields an empty list.
    num = in.readInt();
    if (num < 0) {
      throw new IOException("Invalid count: " + num);
    }
    values = new ArrayList();
    for (int j = 0; j < num; j++) {
      num_bytes = in.readInt();
      buffer = readBytes(in, num_bytes);
      // Values are decoded as UTF-8, as the key is.
      values.add(new String(buffer, "UTF-8"));

    }

  }

  /**
   * Reads in chunks, allocating at most 8192 bytes per step, so a declared length of 9000 is read
   * as 8192 then 808 bytes. Only a stream that really holds that many bytes yields a full array,
   * and a negative length throws IOException.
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

    String tmp;
    byte[] buffer;
    Iterator iter;

    out.writeInt(DocumentmessagesMsgdefs.STRING_COLLECTION.getCode());

    // write key
    buffer = key.getBytes("UTF-8");
    out.writeInt(buffer.length);
    out.write(buffer);

    // The count is the list size at this moment, and the loop then writes that many elements; an
    // element that is not a String fails the cast.
    out.writeInt(values.size());
    iter = values.iterator();
    while (iter.hasNext()) {
      tmp = (String) iter.next();
      // The prefix is the UTF-8 byte count, as for the key.
      buffer = tmp.getBytes("UTF-8");
      out.writeInt(buffer.length);
      out.write(buffer);

    }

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

    if (!(this.key.equals(((StringCollection) o).key))) {
      return false;
    }

    if (!(this.values.equals(((StringCollection) o).values))) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = 17;

    result = 37 * result + this.key.hashCode();
    // List.hashCode depends on element order, which matches equals, since that also compares the
    // lists in order.
    result = 37 * result + this.values.hashCode();

    return result;
  }

  public void toXML(OutputStream os) {
    toXML(os, 0, "");
  }

  public void toXML(OutputStream os, int indent, String name) {
    StringBuffer i = new StringBuffer(indent);
    for (int j = 0; j < indent; j++) {
      i.append(" ");
    }

    PrintWriter out = new PrintWriter(os);
    out.print(i.toString());
    if (name.equals("")) {
      out.print("<string_collection>\n");
    }
    else {
      out.print("<string_collection name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <string name=\"key\" value=\"");
    out.print(XmlText.escape(key));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <stringCollection name=\"values\">\n");
    out.flush();

    // Each value goes through toString and XmlText.escape, and is written as one self-closing
    // string element per line, in list order.
    Iterator iterator = values.iterator();
    while (iterator.hasNext()) {
      out.print(i);
      out.print("  <string value=\"");
      out.print(XmlText.escape(iterator.next().toString()));
      out.print("\"/>\n");
    }

    out.print(i);
    out.print("  </stringCollection>\n");
    out.print(i.toString());
    out.print("</string_collection>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.STRING_COLLECTION.getCode();
  }
}
