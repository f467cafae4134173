package no.zenlara.ftree;

/** The factory of the FTree library; a singleton.
    @see #getSingleton
 */
public final class FTreeFactory implements IFTreeFactory {
  private static final FTreeFactory singleton = new FTreeFactory();

  private FTreeFactory() {
  }

  /** @return the only instance. */
  public static IFTreeFactory getSingleton() {
    return singleton;
  }

  public IFNode createEmptyFNode(int type) throws FTreeCreateException {
    switch (type) { // the codes of IFNodeType
    case 1: return new FNodeInteger();
    case 2: return new FNodeFloat();
    case 3: return new FNodeString();
    case 4: return new FTree();
    case 5: return new FNodeLong();
    case 6: return new FNodeBoolean();
    case 7: return new FNodePacket();
    case 8: return new FNodeRawData();
    default: throw new FTreeCreateException("Unknown node type code " + type);
    }
  }

  public IFTreeReceiver createFTreeReceiver(int port, int timeout, boolean cpp) {
    FTreeReceiver receiver = new FTreeReceiver(port, timeout, cpp);
    receiver.setHashing(FTreeProperties.getSingleton().isIndexinputftrees());
    return receiver;
  }
}
