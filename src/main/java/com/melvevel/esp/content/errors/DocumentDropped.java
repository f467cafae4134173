package com.melvevel.esp.content.errors;

/**
 * A subsystem dropped the document; it is never resubmitted.
 */
public class DocumentDropped extends DocumentError {

    public DocumentDropped(String documentId, long errorCode, Action suggestedAction, String description,
            String component) {
        super(documentId, errorCode, suggestedAction, description, component);
    }
}
