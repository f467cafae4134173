package no.zenlara.ftree;

/** A leaf holding the bytes of a packet; stored as raw data is. */
public class FNodePacket extends FNodeRawData {
  public FNodePacket() {
  }

  public FNodePacket(String name, byte[] data) {
    super(name, data);
  }

  public Object clone() {
    return new FNodePacket(getName(), getData());
  }

  public IFNodeType getNodeType() {
    return IFNodeType.F_PACKET;
  }
}
