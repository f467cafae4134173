/*
 * A named int leaf serialised as its name and then the int value. Equality compares values with
 * ==, and getDataSize reports INT_SIZE, the same width FNodeBoolean reports.
 */
package no.zenlara.ftree;

import java.io.IOException;

/** A leaf holding an int. */
public class FNodeInteger extends FNodeLeaf {
  private int value;

  public FNodeInteger() {
  }

  public FNodeInteger(String name, int value) {
    super(name);
    this.value = value;
  }

  public IFNodeType getNodeType() {
    return IFNodeType.F_INTEGER;
  }

  public int getDataSize() {
    return INT_SIZE;
  }

  public int getInteger() {
    return value;
  }

  public void setInteger(int value) {
    this.value = value;
  }

  public String getValueString() {
    return String.valueOf(value);
  }

  protected boolean dataEquals(IFNodeLeaf fnl) throws FTreeDataGetException {
    return value == fnl.getInteger();
  }

  public void readExternal(IFNodeInput in) throws IOException {
    setName(in.readSimpleUTFString());
    // Reads in the order writeExternal writes: name first, then value. Changing the order on
    // either side alone would misread the stream.
    value = in.readInt();
  }

  public void writeExternal(IFNodeOutput out) throws IOException {
    out.writeSimpleUTFString(getName());
    out.writeInt(value);
  }
}
