package com.melvevel.esp.content;

/**
 * Base of the checked exceptions of the content API.
 */
public class ContentException extends Exception {

    public ContentException(String msg) {
        super(msg);
    }

    public ContentException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
