package com.melvevel.esp.content;

/**
 * The state of a document in one subsystem, from {@link IContentManager#getContentStatus(String)}.
 */
public interface IDocumentStatus {

    /** @return name of the subsystem */
    public String getSubsystem();

    /** @return the state of the document in the subsystem */
    public DocumentState getState();
}
