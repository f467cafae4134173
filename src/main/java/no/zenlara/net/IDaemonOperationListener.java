package no.zenlara.net;

/** Hears how the connection of a daemon socket manager goes. */
public interface IDaemonOperationListener {

    /** The manager has connected (or was stopped while connecting) */
    public void sourceReady(IDaemonSocketManager source);

    /** The connection died; the manager reconnects */
    public void sourceDied(IDaemonSocketManager source, Exception e);

    /** A packet from the daemon could not be read or handled */
    public void packetReadingFailed(IDaemonSocketManager source, Exception e);

}
