package no.zenlara.ftree;

/** Creates the parts of the FTree library.
    @see FTreeFactory#getSingleton
 */
public interface IFTreeFactory {
  /** @return an empty node of the type with the given code.
      @throws FTreeCreateException if no type has that code */
  IFNode createEmptyFNode(int type) throws FTreeCreateException;

  /** @return a receiver (not started) listening on <code>port</code>
      (0: any free port), with a socket timeout (0: none), in the given
      CPP mode, hashing as {@link FTreeProperties#isIndexinputftrees} says. */
  IFTreeReceiver createFTreeReceiver(int port, int timeout, boolean cpp);
}
