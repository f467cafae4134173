package com.melvevel.esp.content;

/**
 * The state of a document in one subsystem, as given by {@link IDocumentStatus#getState()}.
 * Instances are compared by identity.
 */
public final class DocumentState {

    /** The subsystem knows nothing of the document. */
    public static final DocumentState UNKNOWN = new DocumentState("UNKNOWN");
    /** The subsystem has received the document. */
    public static final DocumentState RECEIVED = new DocumentState("RECEIVED");
    /** The subsystem has secured the document. */
    public static final DocumentState SECURED = new DocumentState("SECURED");
    /** The subsystem has completed the document. */
    public static final DocumentState COMPLETED = new DocumentState("COMPLETED");
    /** The subsystem lost the document. */
    public static final DocumentState LOST = new DocumentState("LOST");

    private final String name;

    private DocumentState(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
