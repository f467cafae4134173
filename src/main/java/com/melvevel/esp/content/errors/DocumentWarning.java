package com.melvevel.esp.content.errors;

/**
 * A warning a subsystem reports for one document.
 */
public class DocumentWarning {

    private final String documentId;
    private final int warningCode;
    private final String description;
    private final String component;

    /**
     * @param documentId id of the document
     * @param warningCode the warning code
     * @param description text of the warning
     * @param component the subsystem that reported the warning
     */
    public DocumentWarning(String documentId, int warningCode, String description, String component) {
        this.documentId = documentId;
        this.warningCode = warningCode;
        this.description = description;
        this.component = component;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getComponent() {
        return component;
    }

    public String toString() {
        return getClass().getName() + "[" + documentId + ", " + warningCode + ", " + component
                + ": " + description + "]";
    }
}
