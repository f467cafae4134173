package no.zenlara.ftree;

import java.io.IOException;

/** Listens on a port and reads FTrees from each connection, telling its
    listeners of each tree and of each failure.
    @see IFTreeFactory#createFTreeReceiver
 */
public interface IFTreeReceiver {
  void addFTreeReceiverListener(IFTreeReceiverListener ftrl);
  void removeFTreeReceiverListener(IFTreeReceiverListener ftrl);

  /** @return true if the trees are read in the CPP byte order.
      @see FTreeInputStream */
  boolean isCPPCompatible();

  /** @return true if the trees read are indexed by name. */
  boolean isHashing();
  void setHashing(boolean newHashing);

  /** Opens the port and starts accepting connections. */
  void start() throws IOException;
  /** Stops accepting connections. */
  void stop();
  /** Stops, closes every connection and the port. */
  void shutdown() throws IOException;
}
