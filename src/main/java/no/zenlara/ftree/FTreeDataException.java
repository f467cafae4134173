package no.zenlara.ftree;

/** Thrown when a value of an FTree could not be got or set. */
public class FTreeDataException extends Exception {
  public FTreeDataException(String msg) {
    super(msg);
  }
}
