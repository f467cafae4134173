package no.zenlara.ftree;

import java.util.Enumeration;
import java.util.Vector;

/** A tree: a named node holding an ordered list of named nodes, leaves
    or trees. Several nodes may have the same name; a lookup by name finds
    the first.
    @see FTree
 */
public interface IFTree extends IFNode {
  /** An enumeration over the nodes of this tree, in insertion order. */
  Enumeration nodes();
  int size();
  boolean isEmpty();
  void clear();
  /** @return true if the nodes are indexed by name. */
  boolean isHashed();

  boolean has(String name);
  boolean hasNode(String name);
  IFNode get(String name);
  IFNode get(int index);
  IFNode getNode(String name);
  Vector getNamedNodes(String name);
  IFNodeLeaf getLeaf(String name) throws FTreeDataGetException;
  IFNodeLeaf getNodeLeaf(String name) throws FTreeDataGetException;
  IFTree getFTree(String name) throws FTreeDataGetException;

  void append(IFNode node);
  void append(String label, IFNode node);
  void append(String name, int intVal);
  void append(String name, float floatVal);
  void append(String name, long longVal);
  void append(String name, String stringVal);
  void append(String name, boolean booleanVal);
  void appendPacket(String name, byte[] packetVal);
  void appendRawData(String name, byte[] rawDataVal);

  int getInteger(String name) throws FTreeDataGetException;
  float getFloat(String name) throws FTreeDataGetException;
  long getLong(String name) throws FTreeDataGetException;
  String getString(String name) throws FTreeDataGetException;
  boolean getBoolean(String name) throws FTreeDataGetException;
  byte[] getByteArray(String name) throws FTreeDataGetException;

  void setInteger(String name, int integer) throws FTreeDataException;
  void setFloat(String name, float floatVal) throws FTreeDataException;
  void setLong(String name, long longVal) throws FTreeDataException;
  void setBoolean(String name, boolean booleanVal) throws FTreeDataException;
  void setString(String name, String str) throws FTreeDataException;
  void setByteArray(String name, byte[] bytes) throws FTreeDataException;

  /** Removes the first node named <code>name</code>.
      @return the node removed, or null */
  IFNode remove(String name);
  IFNode removeNode(String name);
  IFNode remove(IFNode node);
  IFNode removeNode(IFNode node);
}
