/*
 * Base of the single-value tree nodes. Every typed getter and setter here throws an
 * FTreeDataGetException or FTreeDataSetException that names the node. Each subclass overrides only
 * the getter and setter for its own type, so asking a leaf for the wrong type fails instead of
 * converting. Subclasses supply dataEquals, which equals runs only after type and name match, and
 * getValueString, which toCoreString shows as TYPE[name=value]. Traversing a leaf calls pre and
 * then post with nothing in between.
 */
package no.zenlara.ftree;

/** A node holding one value. Each getter and setter throws unless a
    subclass of its type overrides it.
 */
abstract class FNodeLeaf extends FNode implements IFNodeLeaf {
  FNodeLeaf() {
  }

  FNodeLeaf(String name) {
    super(name);
  }

  /** @return true if <code>fnl</code>, a leaf of this type, holds an equal value. */
  protected abstract boolean dataEquals(IFNodeLeaf fnl) throws FTreeDataGetException;

  private FTreeDataGetException getError(String type) {
    return new FTreeDataGetException(this + " is no " + type);
  }

  private FTreeDataSetException setError(String type) {
    return new FTreeDataSetException(this + " is no " + type);
  }

  public int getInteger() throws FTreeDataGetException {
    throw getError("integer");
  }

  public float getFloat() throws FTreeDataGetException {
    throw getError("float");
  }

  public long getLong() throws FTreeDataGetException {
    throw getError("long");
  }

  public boolean getBoolean() throws FTreeDataGetException {
    throw getError("boolean");
  }

  public String getString() throws FTreeDataGetException {
    throw getError("string");
  }

  public byte[] getByteArray() throws FTreeDataGetException {
    throw getError("byte array");
  }

  public void setInteger(int value) throws FTreeDataSetException {
    throw setError("integer");
  }

  public void setFloat(float value) throws FTreeDataSetException {
    throw setError("float");
  }

  public void setLong(long value) throws FTreeDataSetException {
    throw setError("long");
  }

  public void setBoolean(boolean value) throws FTreeDataSetException {
    throw setError("boolean");
  }

  public void setString(String value) throws FTreeDataSetException {
    throw setError("string");
  }

  public void setByteArray(byte[] value) throws FTreeDataSetException {
    throw setError("byte array");
  }

  public void traverse(IFTreeTraverser tt) throws FTreeTraverseException {
    tt.pre(this);
    tt.post(this);
  }

  protected String toCoreString() {
    return getNodeType() + "[" + getName() + "=" + getValueString() + "]";
  }

  /** A leaf equals a leaf of the same type, name and value. */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof IFNodeLeaf)) return false;
    IFNodeLeaf fnl = (IFNodeLeaf)obj;
    // typeEquals is checked first and && short-circuits, so dataEquals only calls the other leaf's
    // getter of the same type. If that getter still throws, the leaves are reported unequal.
    try {
      return typeEquals(fnl) && nameEquals(fnl) && dataEquals(fnl);
    } catch (FTreeDataGetException e) {
      return false;
    }
  }

  public int hashCode() {
    // Combines the name's hash with getType(), so leaves that share a name but differ in type
    // usually hash to different values.
    return getName().hashCode() ^ getType();
  }
}
