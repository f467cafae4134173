/*
 * Singleton factory that turns a stream type code into a new, empty node of that type. It also
 * builds FTree receivers whose hashing follows the global FTreeProperties setting.
 */
package no.zenlara.ftree;

/** The factory of the FTree library; a singleton.
    @see #getSingleton
 */
public final class FTreeFactory implements IFTreeFactory {
  /**
   * Created when the class loads, so getSingleton needs no locking.
   */
  private static final FTreeFactory singleton = new FTreeFactory();

  private FTreeFactory() {
  }

  /** @return the only instance. */
  public static IFTreeFactory getSingleton() {
    return singleton;
  }

  public IFNode createEmptyFNode(int type) throws FTreeCreateException {
    // Checks each IFNodeType code in turn and returns an empty node for readExternal to fill. For
    // example, code 5 gives an FNodeLong.
    if (type == IFNodeType.F_INTEGER.getCode()) return new FNodeInteger();
    if (type == IFNodeType.F_FLOAT.getCode()) return new FNodeFloat();
    if (type == IFNodeType.F_STRING.getCode()) return new FNodeString();
    if (type == IFNodeType.F_TREE.getCode()) return new FTree();
    if (type == IFNodeType.F_LONG.getCode()) return new FNodeLong();
    if (type == IFNodeType.F_BOOLEAN.getCode()) return new FNodeBoolean();
    if (type == IFNodeType.F_PACKET.getCode()) return new FNodePacket();
    if (type == IFNodeType.F_RAW_DATA.getCode()) return new FNodeRawData();
    // Any code other than 1 to 8 ends here.
    throw new FTreeCreateException("Unknown node type code " + type);
  }

  public IFTreeReceiver createFTreeReceiver(int port, int timeout, boolean cpp) {
    FTreeReceiver receiver = new FTreeReceiver(port, timeout, cpp);
    // Reads the property when the receiver is created.
    receiver.setHashing(FTreeProperties.getSingleton().isIndexinputftrees());
    return receiver;
  }
}
