package no.zenlara.net;

import java.net.UnknownHostException;

/** A connection to a daemon node, as AbstractDaemonSocketManager makes it. */
public class DaemonSocketManager extends AbstractDaemonSocketManager {

    public DaemonSocketManager(int index, NodeAddress daemonAddress, NodeAddress localAddress)
    throws UnknownHostException
    {
	super(index, daemonAddress, localAddress);
    }

}
