package com.melvevel.esp.content.http;

import com.melvevel.esp.content.ContentException;

/**
 * Raised for an operation id without a document mapping. WarningBuilder turns it into placeholder
 * text.
 */
final class UnknownOperationId extends ContentException {

    /**
     * Constructor which takes an error message
     *
     * @param msg
     *          The error message to set
     */
    public UnknownOperationId(String msg) {
        this(msg, null);
    }

    public UnknownOperationId(String msg, Throwable e) {
        super(msg, e);
    }
}
