package no.zenlara.net;

import java.io.IOException;

/** Thrown when the bytes read do not frame a packet. */
public class NotAPacketException extends IOException {

    public NotAPacketException(String message) {
	super(message);
    }

}
