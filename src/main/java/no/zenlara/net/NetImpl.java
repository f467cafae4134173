package no.zenlara.net;

import no.zenlara.util.PropertyException;

/** The Net of this VM: its settings, packet log and thread group. */
public final class NetImpl extends Net {

    private static NetImpl singleton = null;
    private static final ThreadGroup group = new ThreadGroup("Net");

    private final INetProperties properties;
    private final ITransportPacketLogs logs = new TransportPacketLogs();

    private NetImpl() throws PropertyException {
	properties = new NetProperties();
    }

    /** The single NetImpl, created on the first call */
    public static synchronized NetImpl getNetSingleton() {
	if (singleton == null) {
	    try {
		singleton = new NetImpl();
	    }
	    catch (PropertyException e) {
		throw new RuntimeException("Could not initialize Net, got "+e);
	    }
	}
	return singleton;
    }

    /** The thread group of the net threads */
    public static ThreadGroup getGroup() {
	return group;
    }

    public INetProperties getProperties() {
	return properties;
    }

    /** Set if packets are logged */
    public boolean isPacketLog() {
	return properties.isPacketlog();
    }

    /** The packet log */
    public ITransportPacketLogs getTransportPacketLogs() {
	return logs;
    }

}
