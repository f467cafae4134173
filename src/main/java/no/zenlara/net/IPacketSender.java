package no.zenlara.net;

import java.io.IOException;

/** Sends packets. */
public interface IPacketSender {

    /** Sends the packet to its destination */
    public void send(IPacket packet) throws IOException;

}
