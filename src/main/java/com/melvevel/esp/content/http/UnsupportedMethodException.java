package com.melvevel.esp.content.http;

/**
 * A SystemException subtype, so existing SystemException handlers also catch it.
 */
class UnsupportedMethodException extends SystemException {

    /**
     * Constructor which takes an error message
     *
     * @param msg
     *          The error message to set
     */
    public UnsupportedMethodException(String msg) {
        this(msg, null);
    }

    public UnsupportedMethodException(String msg, Throwable t) {
        super(msg, t);
    }

}
