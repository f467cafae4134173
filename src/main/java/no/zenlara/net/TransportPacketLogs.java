/*
 * Hands each packet event on to the matching forward method of its base class; a failed receive
 * passes on only who and the exception, never the packet.
 */
package no.zenlara.net;

/** The packet log handed out by NetImpl. */
final class TransportPacketLogs extends AbstractTransportPacketLogs {

    public void in(String who, IPacket packet) {
	forwardIn(who, packet);
    }

    public void out(String who, IPacket packet) {
	forwardOut(who, packet);
    }

    public void notRec(String who, IPacket packet, Exception e) {
	forwardFailureIn(who, e);
    }

    public void notSent(String who, IPacket packet, Exception e) {
	forwardFailureOut(who, packet, e);
    }

}
