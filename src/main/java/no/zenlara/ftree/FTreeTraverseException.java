package no.zenlara.ftree;

/** Thrown by an IFTreeTraverser to end a traversal. */
public class FTreeTraverseException extends Exception {
  public FTreeTraverseException(String msg) {
    super(msg);
  }
}
