package no.zenlara.net;

/** The packet log of the transports: tells its listeners of each packet in and out. */
public interface ITransportPacketLogs {

    public void addPacketLogsListener(IPacketLogsListener listener);

    public void removePacketLogsListener(IPacketLogsListener listener);

    /** A packet was received from who */
    public void in(String who, IPacket packet);

    /** A packet was sent to who */
    public void out(String who, IPacket packet);

    /** Receiving from who failed; packet may be null */
    public void notRec(String who, IPacket packet, Exception e);

    /** Sending the packet to who failed */
    public void notSent(String who, IPacket packet, Exception e);

}
