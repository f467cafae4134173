/*
 * Leaf node holding a long. It writes its name and then its value, and reads them back in that
 * same order. The type code is not part of this and is handled by the stream.
 */
package no.zenlara.ftree;

import java.io.IOException;

/** A leaf holding a long. */
public class FNodeLong extends FNodeLeaf {
  private long value;

  public FNodeLong() {
  }

  public FNodeLong(String name, long value) {
    super(name);
    this.value = value;
  }

  public IFNodeType getNodeType() {
    return IFNodeType.F_LONG;
  }

  public int getDataSize() {
    // A long goes out as two ints, as writeLong writes it, so its data takes twice the int size.
    return 2 * INT_SIZE;
  }

  public long getLong() {
    return value;
  }

  public void setLong(long value) {
    this.value = value;
  }

  public String getValueString() {
    return String.valueOf(value);
  }

  protected boolean dataEquals(IFNodeLeaf fnl) throws FTreeDataGetException {
    // Under IFNodeLeaf's contract, getLong on a leaf of another type throws FTreeDataGetException
    // instead of returning false.
    return value == fnl.getLong();
  }

  public void readExternal(IFNodeInput in) throws IOException {
    setName(in.readSimpleUTFString());
    // Must follow the same order as writeExternal, or the name and value would be read out of
    // step.
    value = in.readLong();
  }

  public void writeExternal(IFNodeOutput out) throws IOException {
    out.writeSimpleUTFString(getName());
    out.writeLong(value);
  }
}
