/*
 * Pairs a key with a 32-bit float. writeObject sends the FLOAT_ATTRIBUTE code, then the key as a
 * byte count plus UTF-8 bytes, then the float's four bytes. The stream constructor lets
 * KeyValuePair read first and then reads the float, so a reader must already have consumed the
 * leading code.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * this is a map element holding a float value
 */
public class FloatAttribute extends KeyValuePair implements IFloatAttribute {

  protected float value;

  FloatAttribute(String key, float value) {
    super(key);
    this.value = value;
  }

  FloatAttribute(DataInputStream in) throws IOException {
    super(in);
    readObject(in);
  }

  public float getValue() {
    return value;
  }

  public void setValue(float v) {
    this.value = v;
  }

  private void readObject(DataInputStream in) throws IOException {
    // Reads the four bytes that writeObject emits last with writeFloat.
    this.value = in.readFloat();
  }

  public void writeObject(DataOutputStream out) throws IOException {
    out.writeInt(DocumentmessagesMsgdefs.FLOAT_ATTRIBUTE.getCode());
    byte[] keyBytes = this.key.getBytes("UTF-8");
    out.writeInt(keyBytes.length);
    out.write(keyBytes);
    out.writeFloat(this.value);
  }

  public void accept(IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }

  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (o == null || this.getClass() != o.getClass())
      return false;
    if (this.key.equals(((FloatAttribute) o).key) != true) {
      return false;
    }
    // Compares with !=, so 0.0f and -0.0f count as equal, while two distinct objects holding NaN
    // do not.
    if (this.value != ((FloatAttribute) o).value) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    int result = 17;
    result = 37 * result + this.key.hashCode();
    // Hashes the float through its IEEE 754 bit pattern; 1.0f contributes 0x3F800000. -0.0f is
    // hashed as 0.0f, since equals counts the two equal.
    result = 37 * result + Float.floatToIntBits(this.value == 0.0f ? 0.0f : this.value);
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
      out.print("<float_attribute>\n");
    } else {
      out.print("<float_attribute name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <string name=\"key\" value=\"");
    out.print(XmlText.escape(this.key));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <float name=\"value\" value=\"");
    // Prints the value as String.valueOf would, for example 1.5 or 1.0E10.
    out.print(this.value);
    out.print("\"/>\n");
    out.print(i.toString());
    out.print("</float_attribute>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.FLOAT_ATTRIBUTE.getCode();
  }
}
