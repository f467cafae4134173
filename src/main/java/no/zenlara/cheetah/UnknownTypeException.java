package no.zenlara.cheetah;

import java.io.IOException;

import no.zenlara.net.IPacket;

/**
 *
 * Exception thrown when unpacking a packet received that has the
 * wrong type. This may indicate that the wrong type of packet
 * was supposed to be received at this point, or that an unknown
 * packet type was received.
 *
 */
public class UnknownTypeException extends IOException {

    /**
     * The message gives the received type first, then the expected type, then the message class
     * and packet.
     */
    public UnknownTypeException(IPacket packet, Object expectedType, Object type, Class msgClass) {
        super("Wrong type "+type+", expected "+expectedType+" ("+msgClass+" "+packet+")");
    }

}
