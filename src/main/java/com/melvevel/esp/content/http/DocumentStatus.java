/*
 * Adapts a Contentdistributor document status message to IDocumentStatus. The subsystem name is
 * passed through unchanged, and getState translates the message's operation_state into
 * DocumentState by testing each known constant in turn.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.DocumentState;
import com.melvevel.esp.content.IDocumentStatus;

import no.zenlara.messages.documentmessages.operation_state;

/**
 * The public view of a document status message from the Contentdistributor.
 */
final class DocumentStatus implements IDocumentStatus {

    private no.zenlara.messages.documentmessages.IDocumentStatus status;

    public DocumentStatus(no.zenlara.messages.documentmessages.IDocumentStatus status) {
        this.status = status;
    }

    public String getSubsystem() {
        return status.getSubsystem();
    }

    /**
     * States the message does not know become UNKNOWN.
     */
    public DocumentState getState() {
        // Constants are compared by reference; a null state matches none of them and also yields
        // UNKNOWN.
        operation_state s = status.getState();
        if (s == operation_state.RECEIVED)
            return DocumentState.RECEIVED;
        if (s == operation_state.SECURED)
            return DocumentState.SECURED;
        if (s == operation_state.COMPLETED)
            return DocumentState.COMPLETED;
        if (s == operation_state.LOST)
            return DocumentState.LOST;
        return DocumentState.UNKNOWN;
    }
}
