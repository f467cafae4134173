package com.melvevel.esp.content;

/**
 * Thrown when an operation did not complete within its time limit.
 */
public class TimeoutException extends ContentManagerException {

    public TimeoutException(String msg) {
        super(msg);
    }

    public TimeoutException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
