package no.zenlara.ftree;

/** A named, typed node of an FTree: a leaf or a tree.
    @see IFTree
    @see IFNodeLeaf
 */
public interface IFNode extends IFNodeTransferable, Cloneable {
  String getName();

  void setName(String nodeName);

  /** @return the type of this node. */
  IFNodeType getNodeType();

  /** @return the type code of this node. */
  int getType();

  boolean isType(int type);

  boolean isNodeType(IFNodeType type);

  /** @return true if <code>fn</code> has the type of this node. */
  boolean typeEquals(IFNode fn);

  /** @return the number of bytes the data of this node takes in a stream. */
  int getDataSize();

  /** Lets <code>tt</code> visit this node and, for a tree, its subnodes. */
  void traverse(IFTreeTraverser tt) throws FTreeTraverseException;

  Object clone();
}
