package com.melvevel.esp.content.errors;

/**
 * An error a subsystem (or the content API itself) reports for one document.
 */
public class DocumentError {

    private final String documentId;
    private final long errorCode;
    private final Action suggestedAction;
    private final String description;
    private final String component;

    /**
     * @param documentId id of the document
     * @param errorCode the error code, 0 if none
     * @param suggestedAction what to do with the document
     * @param description text of the error
     * @param component the subsystem that reported the error
     */
    public DocumentError(String documentId, long errorCode, Action suggestedAction,
            String description, String component) {
        this.documentId = documentId;
        this.errorCode = errorCode;
        this.suggestedAction = suggestedAction;
        this.description = description;
        this.component = component;
    }

    public String getDocumentId() {
        return documentId;
    }

    public Action getSuggestedAction() {
        return suggestedAction;
    }

    public String getDescription() {
        return description;
    }

    public String getComponent() {
        return component;
    }

    public String toString() {
        return getClass().getName() + "[" + documentId + ", " + errorCode + ", " + suggestedAction
                + ", " + component + ": " + description + "]";
    }
}
