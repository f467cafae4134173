/*
 * Leaf node holding a String. It writes its name and then its value, each as an int UTF-8 length
 * followed by the UTF-8 bytes, and readExternal reads them back in that order.
 */
package no.zenlara.ftree;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/** A leaf holding a String. */
public class FNodeString extends FNodeLeaf {
  private String value;

  public FNodeString() {
  }

  public FNodeString(String name, String value) {
    super(name);
    this.value = value;
  }

  public IFNodeType getNodeType() {
    return IFNodeType.F_STRING;
  }

  public int getDataSize() {
    try {
      // Counts the value's UTF-8 bytes plus one int for the length prefix. For example, "héllo" is
      // 6 UTF-8 bytes, giving INT_SIZE + 6. A null value throws NullPointerException here.
      return INT_SIZE + value.getBytes("UTF8").length;
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this is not reached in practice.
      throw new RuntimeException(this+" needs UTF8 to be supported, got: "+e);
    }
  }

  public String getString() {
    return value;
  }

  public void setString(String value) {
    this.value = value;
  }

  public String getValueString() {
    return value;
  }

  protected boolean dataEquals(IFNodeLeaf fnl) throws FTreeDataGetException {
    // A null value throws NullPointerException. A leaf that is not a string throws from getString.
    return value.equals(fnl.getString());
  }

  public void readExternal(IFNodeInput in) throws IOException {
    setName(in.readSimpleUTFString());
    value = in.readSimpleUTFString();
  }

  public void writeExternal(IFNodeOutput out) throws IOException {
    out.writeSimpleUTFString(getName());
    out.writeSimpleUTFString(value);
  }
}
