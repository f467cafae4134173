package no.zenlara.ftree;

/** Visits the nodes of a tree.
    @see IFNode#traverse
 */
public interface IFTreeTraverser {
  /** Called on a node before its subnodes. */
  void pre(IFNode node) throws FTreeTraverseException;

  /** Called on a node after its subnodes. */
  void post(IFNode node) throws FTreeTraverseException;
}
