package com.melvevel.esp.content.http;

import com.melvevel.esp.content.ContentException;

/**
 * Failure raised by the HTTP session code here; the one-argument form leaves the cause null.
 */
class SystemException extends ContentException {

    /**
     * Constructor which takes an error message
     *
     * @param msg
     *          The error message to set
     */
    public SystemException(String msg) {
        this(msg, null);
    }
    public SystemException(String msg, Throwable t) {
        super(msg, t);
    }
}
