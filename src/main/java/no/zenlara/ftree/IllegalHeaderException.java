package no.zenlara.ftree;

/** Thrown when the header of a tree in a stream is wrong, or disagrees with the tree. */
public class IllegalHeaderException extends Exception {
  public IllegalHeaderException(String msg) {
    super(msg);
  }
}
