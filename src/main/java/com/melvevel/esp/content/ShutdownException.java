package com.melvevel.esp.content;

/**
 * Thrown when the content manager or document feeder is, or is being, shut down.
 */
public class ShutdownException extends ContentManagerException {

    public ShutdownException(String msg) {
        super(msg);
    }

    public ShutdownException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
