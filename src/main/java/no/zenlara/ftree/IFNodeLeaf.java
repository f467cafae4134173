package no.zenlara.ftree;

/** A node holding one value. A getter or setter of another type than
    the node's throws.
 */
public interface IFNodeLeaf extends IFNode {
  int getInteger() throws FTreeDataGetException;
  float getFloat() throws FTreeDataGetException;
  long getLong() throws FTreeDataGetException;
  boolean getBoolean() throws FTreeDataGetException;
  String getString() throws FTreeDataGetException;
  byte[] getByteArray() throws FTreeDataGetException;

  void setInteger(int value) throws FTreeDataSetException;
  void setFloat(float value) throws FTreeDataSetException;
  void setLong(long value) throws FTreeDataSetException;
  void setBoolean(boolean value) throws FTreeDataSetException;
  void setString(String value) throws FTreeDataSetException;
  void setByteArray(byte[] value) throws FTreeDataSetException;

  /** @return the value as text. */
  String getValueString();
}
