package com.melvevel.esp.content;

/**
 * Thrown when a factory cannot create what it was asked for.
 */
public class FactoryException extends ContentException {

    public FactoryException(String msg) {
        super(msg);
    }

    public FactoryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
