package com.melvevel.esp.content.errors;

/**
 * The document was lost on its way through a subsystem, or no status came for it in time.
 */
public class DocumentLost extends DocumentError {

    public DocumentLost(String documentId, long errorCode, Action suggestedAction, String description,
            String component) {
        super(documentId, errorCode, suggestedAction, description, component);
    }
}
