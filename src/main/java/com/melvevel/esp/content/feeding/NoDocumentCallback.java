package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.IDocumentCallback;
import com.melvevel.esp.content.IStatus;

import java.util.Collection;

/**
 *  Default callback used for documents that do not have a user defined callback.
 */
public class NoDocumentCallback implements IDocumentCallback {

    /**
     * Both methods do nothing, so results for documents without their own callback are discarded.
     */
    @SuppressWarnings( { "unchecked" })
    public void successful(long operationId, String documentId, Collection finalSubsystems, Collection warnings) {
    }

    public void failed(long operationId, String documentId, String subsystem, IStatus status) {
    }

}
