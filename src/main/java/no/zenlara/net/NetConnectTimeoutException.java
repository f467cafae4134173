package no.zenlara.net;

import java.io.IOException;

/** Thrown when a connect has not succeeded within its timeout. */
public class NetConnectTimeoutException extends IOException {

    public NetConnectTimeoutException(String message) {
	super(message);
    }

}
