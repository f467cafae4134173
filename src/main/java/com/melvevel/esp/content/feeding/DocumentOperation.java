package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.IDocument;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.errors.DocumentWarning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Only the submitted-count accessors are synchronized. The lists are unguarded and rely on the
 * caller's locking.
 */
final class DocumentOperation {

    private long operationId;
    private IDocument doc;
    private int submittedCount;
    private OperationType type;
    private long docSize;

    /**
     * These lists are created lazily. A null list means none.
     */
    private ArrayList warnings; // DocumentWarning
    private ArrayList errors; // DocumentError
    private ArrayList resubmittedSubs;
    private ArrayList submitToSubs;

    /**
     * Creates a new DocumentOperation
     * 
     * @param operationId the id of the operation
     * @param doc the IDocument linked to the operation
     * @param type the type of the operation
     * @param docSize the size of the operation
     */
    public DocumentOperation(long operationId, IDocument doc, OperationType type, long docSize) {

        this.operationId = operationId;
        this.doc = doc;
        this.type = type;
        this.docSize = docSize;
        // The count starts at 0 and is compared against the feeder's maxRetries.
        this.submittedCount = 0;
    }

    /**
     * Get the operation id of this operation
     * 
     * @return long the operation id
     */
    public long getOperationId() {

        return operationId;
    }

    /**
     * Get the document for the operation
     * 
     * @return IDocument the document
     */
    public IDocument getDocument() {

        return doc;
    }

    /**
     * Returns the OperationType
     * 
     * @return OperationType the type
     */
    public OperationType getType() {

        return type;
    }

    /**
     * Get the ID of the document
     * 
     * @return String the doc id
     */
    public String getDocumentId() {

        return doc.getID();
    }

    /**
     * Get the size of the operation
     * 
     * @return long the size
     */
    public long getSize() {

        return docSize;
    }

    /**
     * Get the number of times this document has been submitted
     * 
     * @return the number of times this document has been submitted
     */
    public synchronized long getSubmittedCount() {

        // Stored as an int and widened to long on return.
        return submittedCount;
    }

    /**
     * Increase the number of times this document has been submitted
     *  
     */
    public synchronized void incSubmittedCount() {

        submittedCount++;
    }

    /**
     * Add a error for the operation
     * 
     * @param error
     */
    public void addError(DocumentError error) {

        if (errors == null) {
            errors = new ArrayList(1);
        }
        errors.add(error);
    }

    /**
     * Add a warning for the operation that has been completed
     * 
     * @param warning DocumentWarning the warning
     */
    public void addWarning(DocumentWarning warning) {

        if (warnings == null) {
            warnings = new ArrayList(1);
        }
        warnings.add(warning);
    }

    /**
     * Delete all warnings coming from a given subsystem
     * 
     * @param subsystem subsystem to delete events from
     */
    public void removeWarnings(String subsystem) {

        if (warnings == null) {
            return;
        }

        ArrayList toremove = new ArrayList();
        for (Iterator it = warnings.iterator(); it.hasNext();) {
            DocumentWarning warning = (DocumentWarning) it.next();
            // Matches warnings by component name. A warning with a null component would throw
            // here.
            if (warning.getComponent().equals(subsystem)) {
                toremove.add(warning);
            }
        }
        // Matches are collected first and removed afterwards, so the list is not modified while it
        // is being iterated.
        warnings.removeAll(toremove);
    }

    /**
     * Get all warnings for the given subsystem
     * 
     * @param subsystem name of the given subsystem
     * @return a collection of DocumentWarnings for the given subsystem
     */
    public Collection getWarnings(String subsystem) {

        ArrayList retval = new ArrayList();
        if (warnings == null) {
            // Returns an empty list, never null, unlike getWarnings() with no argument.
            return retval;
        }
        for (Iterator it = warnings.iterator(); it.hasNext();) {
            DocumentWarning warning = (DocumentWarning) it.next();
            if (warning.getComponent().equals(subsystem)) {
                retval.add(warning);
            }
        }
        return retval;
    }

    /**
     * Get all warnings for the operation
     * 
     * @return a Collection of DocumentWarnings for operation
     */
    public Collection getWarnings() {

        if (warnings == null) {
            // Returns null when there are no warnings; otherwise a copy, so callers cannot alter
            // the stored list.
            return null;
        }
        return new ArrayList(warnings);
    }

    /**
     * Get all errors for the operation
     * 
     * @return a Collection of DocumentErrors for the operation
     */
    public Collection getErrors() {

        // Returns the internal list, or null when there are no errors. Callers must check for
        // null.
        return errors;
    }

    /**
     * Removes all excisting errors and warnings from the operation.
     */
    public void clearErrorsAndWarnings() {

        // Resetting to null restores the no-errors state that the lazy creation and the null
        // checks expect.
        errors = null;
        warnings = null;
    }

    /**
     * Returns all subsystems where a document has been set for resubmission
     * 
     * @return the subsystems, or null if none are set
     */
    public ArrayList getResubmittedSubsystems() {

        return resubmittedSubs;
    }

    /**
     * Sets a document for resubmission (or adds it) for the given subsystems
     * 
     * @param subsystems subsystems to be resubmitted
     */
    public void documentToBeResubmitted(Collection subsystems) {

        if (resubmittedSubs == null) {
            resubmittedSubs = new ArrayList();
        }
        // Appends across calls, so the same subsystem can appear more than once.
        resubmittedSubs.addAll(subsystems);
    }

    /**
     * Removed the statys for resubmission
     *  
     */
    private void clearResubmittedSubsystems() {

        if (resubmittedSubs != null) {
            resubmittedSubs = null;
        }
    }

    /**
     * Run submitToSubsystems and reset the resubmission status
     * 
     * @param subsystems the subsystems this document should be submitted to
     */
    public void resubmit(Collection subsystems) {

        // The subsystems are copied into submitToSubs before the mark is cleared. Passing
        // resubmittedSubs itself is therefore fine: clearing the mark does not empty the new
        // target list.
        submitToSubsystems(subsystems);
        clearResubmittedSubsystems();
    }

    /**
     * Set a list of subsystems this document should be submitted to
     * 
     * @param subsystems the subsystems this document should be submitted to
     */
    public void submitToSubsystems(Collection subsystems) {

        if (submitToSubs == null) {
            submitToSubs = new ArrayList();
        } else {
            // Replaces the previous targets rather than appending to them.
            submitToSubs.clear();
        }
        submitToSubs.addAll(subsystems);
    }

    /**
     * Get the subsystems this document should be submitted to
     * 
     * @return the subsystems, or null if none are set
     */
    public ArrayList getSubmitToSubsystems() {

        // Returns the internal list, or null before the first submitToSubsystems call.
        return submitToSubs;
    }
}
