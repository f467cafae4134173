/*
 * A named boolean leaf that travels as an int, so getDataSize reports INT_SIZE. The name is
 * written before the value, and readExternal must read them in that same order.
 */
package no.zenlara.ftree;

import java.io.IOException;

/** A leaf holding a boolean, written as the int 1 or 0. */
public class FNodeBoolean extends FNodeLeaf {
  private boolean value;

  public FNodeBoolean() {
  }

  public FNodeBoolean(String name, boolean value) {
    super(name);
    this.value = value;
  }

  public IFNodeType getNodeType() {
    return IFNodeType.F_BOOLEAN;
  }

  public int getDataSize() {
    return INT_SIZE;
  }

  public boolean getBoolean() {
    return value;
  }

  public void setBoolean(boolean value) {
    this.value = value;
  }

  public String getValueString() {
    return String.valueOf(value);
  }

  protected boolean dataEquals(IFNodeLeaf fnl) throws FTreeDataGetException {
    return value == fnl.getBoolean();
  }

  public void readExternal(IFNodeInput in) throws IOException {
    setName(in.readSimpleUTFString());
    // Any nonzero int reads as true, so a stored 2 becomes true and is written back as 1.
    value = in.readInt() != 0;
  }

  public void writeExternal(IFNodeOutput out) throws IOException {
    out.writeSimpleUTFString(getName());
    out.writeInt(value ? 1 : 0);
  }
}
