package com.melvevel.esp.content;

/**
 * Thrown when the content distributor does not serve the collection.
 */
public class UnknownCollectionException extends ContentManagerException {

    public UnknownCollectionException(String msg) {
        super(msg);
    }

    public UnknownCollectionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
