package com.melvevel.esp.content;

/**
 * The kinds of content operation a pair in
 * {@link IContentManager#submitContentOperations(java.util.Collection)} may name.
 * Instances are compared by identity.
 */
public final class ContentOperationType {

    /** Adds or replaces a document; the second of the pair is an IContent. */
    public static final ContentOperationType ADD = new ContentOperationType("ADD");
    /** Partially updates a document; the second of the pair is an IContent. */
    public static final ContentOperationType UPDATE = new ContentOperationType("UPDATE");
    /** Removes a document; the second of the pair is its id. */
    public static final ContentOperationType REMOVE = new ContentOperationType("REMOVE");

    private final String name;

    private ContentOperationType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
