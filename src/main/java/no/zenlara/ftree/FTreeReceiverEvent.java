package no.zenlara.ftree;

import java.util.EventObject;

/** A tree or a failure from an IFTreeReceiver. */
public class FTreeReceiverEvent extends EventObject {
  private final IFTree tree;
  private final Exception exception;

  public FTreeReceiverEvent(Object source, IFTree tree) {
    super(source);
    this.tree = tree;
    this.exception = null;
  }

  public FTreeReceiverEvent(Object source, Exception e) {
    super(source);
    this.tree = null;
    this.exception = e;
  }

  /** @return the tree received, or null for a failure. */
  public IFTree getFTree() {
    return tree;
  }

  /** @return the failure, or null for a tree. */
  public Exception getException() {
    return exception;
  }
}
