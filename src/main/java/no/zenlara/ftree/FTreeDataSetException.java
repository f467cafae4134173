package no.zenlara.ftree;

/** Thrown when a value of another type than the node's is set. */
public class FTreeDataSetException extends FTreeDataException {
  public FTreeDataSetException(String msg) {
    super(msg);
  }
}
