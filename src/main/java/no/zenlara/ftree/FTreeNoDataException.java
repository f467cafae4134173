package no.zenlara.ftree;

/** Thrown when a tree has no node of the name asked for. */
public class FTreeNoDataException extends FTreeDataGetException {
  public FTreeNoDataException(IFTree tree, String nodeName) {
    super(tree + " has no node named " + nodeName, tree, nodeName);
  }
}
