/*
 * Holds the document errors and document warnings reported together, plus a flag that marks the
 * final callback. The count and has-methods read the sizes of the two collections, and the add
 * methods append to them.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.errors.DocumentWarning;

import java.util.ArrayList;
import java.util.Collection;

public class Status implements IStatus {

    private Collection documentErrors;

    private Collection documentWarnings;

    private boolean isFinalCallback;

    public Status() {
        documentErrors = new ArrayList();
        documentWarnings = new ArrayList();
        isFinalCallback = false;
    }

    /**
     * Keeps the given collections themselves rather than copies, so the add methods also change
     * the caller's collections. Both must be non-null for the size and add methods to work.
     * isFinalCallback keeps its default of false.
     */
    public Status(Collection documentErrors, Collection documentWarnings) {
        this.documentErrors=documentErrors;
        this.documentWarnings=documentWarnings;
    }

    public Collection getDocumentErrors() {
        return documentErrors;
    }

    public Collection getDocumentWarnings() {
        return documentWarnings;
    }

    public int numDocumentErrors() {
        return documentErrors.size();
    }

    public int numDocumentWarnings() {
        return documentWarnings.size();
    }

    public boolean hasDocumentErrors() {
        return documentErrors.size()>0;
    }

    public boolean hasDocumentWarnings() {
        return documentWarnings.size()>0;
    }

    /**
     * addAll appends every element without checking for duplicates, so adding the same errors
     * twice counts them twice.
     */
    public void addErrors(Collection errors) {
        documentErrors.addAll(errors);
    }

    public void addWarnings(Collection warnings) {
        documentWarnings.addAll(warnings);
    }

    public void addError(DocumentError err) {
        documentErrors.add(err);
    }

    public void addWarning(DocumentWarning war) {
        documentWarnings.add(war);
    }

    public boolean  isFinalCallback() {
        return isFinalCallback;
    }

    public void setFinalCallback(boolean value) {
        isFinalCallback=value;
    }
}
