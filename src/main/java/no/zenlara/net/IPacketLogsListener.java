package no.zenlara.net;

/** Hears the packets a transport sends and receives. */
public interface IPacketLogsListener {

    /** A packet was received from who */
    public void in(String who, IPacket packet);

    /** A packet was sent to who */
    public void out(String who, IPacket packet);

    /** Receiving from who failed */
    public void failureIn(String who, Exception e);

    /** Sending the packet to who failed */
    public void failureOut(String who, IPacket packet, Exception e);

}
