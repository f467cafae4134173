package no.zenlara.net;

/** Receives packets. */
public interface IPacketListener extends ITransportListener {

    /** Called with each packet received */
    public void packetReceived(IPacket packet);

}
