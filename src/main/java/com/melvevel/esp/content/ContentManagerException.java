package com.melvevel.esp.content;

/**
 * Thrown by a content manager when an operation on the content distributor fails.
 */
public class ContentManagerException extends ContentException {

    public ContentManagerException(String msg) {
        super(msg);
    }

    public ContentManagerException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
