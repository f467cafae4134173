package no.zenlara.ftree;

import java.util.EventListener;

/** Hears of the trees and failures of an IFTreeReceiver. */
public interface IFTreeReceiverListener extends EventListener {
  /** A tree was read; it is {@link FTreeReceiverEvent#getFTree}. */
  void ftreeReceived(FTreeReceiverEvent e);

  /** A connection failed or ended; see {@link FTreeReceiverEvent#getException}. */
  void exceptionOccured(FTreeReceiverEvent e);
}
