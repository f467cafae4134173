/*
 * Keeps a list of packet-log listeners and passes each inbound packet, outbound packet, and
 * inbound or outbound failure to every listener, in the order they were added. One lock guards
 * adding, removing and each forwarding loop, so another thread's add or remove waits until a
 * running forward finishes.
 */
package no.zenlara.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class AbstractTransportPacketLogs implements ITransportPacketLogs {

    private final Object listenersLock = new Object();
    /**
     * Duplicates are kept, so a listener added twice gets each event twice, and one remove drops
     * only its first copy.
     */
    private final List listeners = new ArrayList();

    public void addPacketLogsListener(IPacketLogsListener listener) {
	synchronized (listenersLock) {
	    listeners.add(listener);
	}
    }

    public void removePacketLogsListener(IPacketLogsListener listener) {
	synchronized (listenersLock) {
	    listeners.remove(listener);
	}
    }

    protected void forwardIn(String who, IPacket packet) {
	synchronized (listenersLock) {
	    Iterator listeners = this.listeners.iterator();
	    while (listeners.hasNext()) {
		((IPacketLogsListener)listeners.next()).in(who, packet);
	    }
	}
    }

    protected void forwardOut(String who, IPacket packet) {
	synchronized (listenersLock) {
	    Iterator listeners = this.listeners.iterator();
	    while (listeners.hasNext()) {
		((IPacketLogsListener)listeners.next()).out(who, packet);
	    }
	}
    }

    /**
     * Unlike the outbound failure, an inbound failure carries no packet, only the source and the
     * exception.
     */
    protected void forwardFailureIn(String who, Exception e) {
	synchronized (listenersLock) {
	    Iterator listeners = this.listeners.iterator();
	    while (listeners.hasNext()) {
		((IPacketLogsListener)listeners.next()).failureIn(who, e);
	    }
	}
    }

    protected void forwardFailureOut(String who, IPacket packet, Exception e) {
	synchronized (listenersLock) {
	    Iterator listeners = this.listeners.iterator();
	    while (listeners.hasNext()) {
		((IPacketLogsListener)listeners.next()).failureOut(who, packet, e);
	    }
	}
    }

}
