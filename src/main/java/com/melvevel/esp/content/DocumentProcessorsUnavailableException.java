package com.melvevel.esp.content;

/**
 * Thrown when the content distributor has no document processors to take the content.
 */
public class DocumentProcessorsUnavailableException extends ContentManagerException {

    public DocumentProcessorsUnavailableException(String msg) {
        super(msg);
    }

    public DocumentProcessorsUnavailableException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
