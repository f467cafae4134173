package no.zenlara.net;

import java.io.IOException;

/** Thrown when a thread is interrupted while waiting to connect. */
public class NetConnectInterruptedException extends IOException {

    public NetConnectInterruptedException(String message) {
	super(message);
    }

}
