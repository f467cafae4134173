package com.melvevel.esp.content;

import java.util.Collection;

/**
 * The errors and warnings that one callback reports for the documents of a batch.
 */
public interface IStatus {

    /** @return Collection(com.melvevel.esp.content.errors.DocumentError) */
    public Collection getDocumentErrors();

    /** @return Collection(com.melvevel.esp.content.errors.DocumentWarning) */
    public Collection getDocumentWarnings();

    public int numDocumentErrors();

    public int numDocumentWarnings();

    public boolean hasDocumentErrors();

    public boolean hasDocumentWarnings();

    /** @return true if this is the last callback for the batch */
    public boolean isFinalCallback();

    public void setFinalCallback(boolean value);
}
