package no.zenlara.ftree;

/** Thrown when a node is missing or has another type than the value asked for. */
public class FTreeDataGetException extends FTreeDataException {
  public FTreeDataGetException(String msg) {
    super(msg);
  }

  /** @param tree the tree asked
      @param nodeName the name asked for */
  public FTreeDataGetException(String msg, IFTree tree, String nodeName) {
    super(msg);
  }
}
