/*
 * A named float leaf serialised as its name and then the float value; readExternal reads the
 * fields in the same order writeExternal writes them.
 */
package no.zenlara.ftree;

import java.io.IOException;

/** A leaf holding a float. */
public class FNodeFloat extends FNodeLeaf {
  private float value;

  public FNodeFloat() {
  }

  public FNodeFloat(String name, float value) {
    super(name);
    this.value = value;
  }

  public IFNodeType getNodeType() {
    return IFNodeType.F_FLOAT;
  }

  public int getDataSize() {
    return FLOAT_SIZE;
  }

  public float getFloat() {
    return value;
  }

  public void setFloat(float value) {
    this.value = value;
  }

  public String getValueString() {
    return String.valueOf(value);
  }

  protected boolean dataEquals(IFNodeLeaf fnl) throws FTreeDataGetException {
    // Uses float ==, so a NaN value never equals another leaf, even one that also holds NaN, while
    // 0.0f and -0.0f count as equal.
    return value == fnl.getFloat();
  }

  public void readExternal(IFNodeInput in) throws IOException {
    setName(in.readSimpleUTFString());
    value = in.readFloat();
  }

  public void writeExternal(IFNodeOutput out) throws IOException {
    out.writeSimpleUTFString(getName());
    out.writeFloat(value);
  }
}
