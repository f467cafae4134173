package no.zenlara.ftree;

/** Thrown when a node could not be created, as for an unknown type code. */
public class FTreeCreateException extends Exception {
  public FTreeCreateException(String msg) {
    super(msg);
  }
}
