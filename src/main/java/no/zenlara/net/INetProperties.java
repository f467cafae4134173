package no.zenlara.net;

/** The settings of the net library. */
public interface INetProperties {

    /** Timeout in ms for daemon connects and the initial update; 0 waits forever */
    public int getDaemontimeout();

    /** Set if the daemon should reach this node through a proxy */
    public boolean isUseproxy();

    /** Set if packets are logged to the ITransportPacketLogs */
    public boolean isPacketlog();

}
