/*
 * Holds a key with an ordered list of Float values, and moves it between a binary stream, XML text
 * and a visitor. writeObject emits the message code, the length-prefixed UTF-8 key, a count and
 * then the floats. The stream constructor gives the stream to the superclass first, then
 * readObject reads the count and the floats. equals and hashCode both use only the key and the
 * list, so they stay consistent.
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

public class FloatCollection extends KeyValuePair implements IFloatCollection {
  
  /**
   * Elements are boxed Float objects. writeObject casts each one, so a list passed to setValues or
   * the constructor that holds anything else fails there with ClassCastException.
   */
  protected List values;

  FloatCollection(String key, List values) {
    super(key);
    this.values = values;
  }

  FloatCollection(String key) {
    super(key);
    this.values = new ArrayList();
  }

  FloatCollection(DataInputStream in)
    throws IOException {
    super(in);
    readObject(in);
  }

  public List getValues() {
    return values;
  }

  public void addToValues(float value) {
    values.add(new Float(value));
  }

  public void setValues(List c) {
    values = c;
  }

  private void readObject(DataInputStream in)
    throws IOException {
    int num = in.readInt();
    // A negative count is rejected before any list is built. A count of 3 consumes 12 more bytes,
    // four per float.
    if (num < 0)
      throw new IOException("Invalid element count: " + num);
    values = new ArrayList();
    for (int j = 0; j < num; j++) 
      values.add(new Float(in.readFloat()));
  }

  public void writeObject(DataOutputStream out)
    throws IOException {
    // Write code for object itself
    out.writeInt(DocumentmessagesMsgdefs.FLOAT_COLLECTION.getCode());
    // The length written is the UTF-8 byte count, not the character count: the key "aé" writes 3.
    byte[] keyBytes = key.getBytes("UTF-8");
    out.writeInt(keyBytes.length);
    out.write(keyBytes);
    out.writeInt(values.size());
    Iterator iter = values.iterator();
    while(iter.hasNext()) 
      out.writeFloat(((Float)iter.next()).floatValue());
  }

  public void accept(IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }

  public boolean equals(Object o) {
    if (o == this) return true;
    // Comparing exact classes means a subclass instance never equals a FloatCollection, even with
    // the same key and values.
    if (o == null || getClass() != o.getClass()) return false;
    if (!key.equals(((FloatCollection)o).key)) return false;
    if (!values.equals(((FloatCollection)o).values)) return false;
    return true;
  }

  public int hashCode() {
    int result = 17;      
    result = 37 * result + key.hashCode();
    result = 37 * result + values.hashCode();
    return result;
  }

  public void toXML(OutputStream os) {
    toXML(os, 0, "");
  }

  public void toXML(OutputStream os, int indent, String name) {
    StringBuffer i = new StringBuffer(indent);
    for(int j = 0; j < indent; j++) i.append(" ");
    PrintWriter out = new PrintWriter(os);
    out.print(i.toString());
    if(name.equals("")) out.print("<float_collection>\n");
    else {
      out.print("<float_collection name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <string name=\"key\" value=\"");
    out.print(XmlText.escape(key));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <floatCollection name=\"values\">\n");
    // The flush pushes the header out before the loop. The writer is only flushed, never closed,
    // so the caller's stream stays open.
    out.flush();
    Iterator iterator = values.iterator();
    while(iterator.hasNext()) {
      out.print(i);
      out.print("  <float value=\"");
      out.print(iterator.next().toString());
      out.print("\"/>\n");
    }
    out.print(i);
    out.print("  </floatCollection>\n");
    out.print(i.toString());
    out.print("</float_collection>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.FLOAT_COLLECTION.getCode();
  }

}
