package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.IContentCallback;
import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.config.SubsystemState;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentDropped;
import com.melvevel.esp.content.errors.DocumentError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import no.zenlara.util.FDebug;

/**
 * Callback servant for DocumentFeeder implementation.
 *
 */
final class DocumentFeederCallbackServant implements IContentCallback {
   
	/**
	 * The same feeder object is the lock for all three callbacks. Any code that touches batch
	 * state from another thread must also synchronize on it.
	 */
	private DocumentFeeder feeder;

    /**
     * Creates a new DocumentFeederCallbackServant
     * 
     * @param feeder referens to the feeder the servant serves
     */
    public DocumentFeederCallbackServant(DocumentFeeder feeder) {
       
    	this.feeder = feeder;
    }
   
	// Method for checking if a document can be resubmitted
    private boolean resubmittable(DocumentOperation docOp) {
       
        // With maxRetries 3, a document whose count has reached 3 is not resubmitted again and is
        // reported as failed.
        if (docOp.getSubmittedCount() >= feeder.getMaxRetries())
            return false;
        else
            return true;
    }
    
  
    /**
     * A DocumentDropped error is never resubmitted, whatever action it suggests. Only RESUBMIT and
     * LIMITED_RESUBMIT can be retried, and only while under maxRetries. DROP, TERMINATE and any
     * other action make the error final.
     */
    private boolean resubmittable(DocumentOperation docOp, DocumentError docErr) {
       
        if (docErr instanceof DocumentDropped)
            return false;
        if (docErr.getSuggestedAction() == Action.DROP)
            return false;
        else if (docErr.getSuggestedAction() == Action.LIMITED_RESUBMIT
            || docErr.getSuggestedAction() == Action.RESUBMIT) { return resubmittable(docOp); }
        else if (docErr.getSuggestedAction() == Action.TERMINATE) {
            return false;
        } else {
            return false;
        }
    }
    
    /**
     * Method is called from completed/secured/lost when documents are resubmitted or rejected and
     * Batches get completed.
     * @param batchId id of the batch
     * @param subsystem name of the subsystem giving the callback
     * @param state the state of the batch
     * @param status the IStatus with from the given subsystem
     */
    void handleCallback(String batchId, String subsystem, SubsystemState state, IStatus status) {

        // A callback can arrive after the batch has been completed and removed. A null batch is
        // logged and the callback is ignored.
        Batch b = feeder.getSubmittedBatch(batchId);
        if (b == null) {
            FDebug.println("DocumentFeederCallbackServant: Callback on already completed or unknown batch "
                    + batchId + " subsystem " + subsystem + " state " + state.toString());
            return;
        }

        b.addWarnings(status.getDocumentWarnings());

        Iterator it = status.getDocumentErrors().iterator();
        while (it.hasNext()) {
            DocumentError docErr = (DocumentError) it.next();
            DocumentOperation docOp = b.getDocOp(docErr.getDocumentId());
            // An error for a document that is not in this batch is only logged. It is never
            // reported through docFailed.
            if (docOp == null) {
                FDebug
                        .println("DocumentFeederCallbackServant.HandleCallback: error on unknown document:{0} batch:{1} "
                                + docErr.getDocumentId() + ":" + batchId);
            } else if (resubmittable(docOp, docErr)) {
                // Warnings this subsystem gave for the failed attempt are dropped, so they are not
                // reported along with the retry.
                docOp.removeWarnings(subsystem);
                // Only LIMITED_RESUBMIT uses up a retry here. RESUBMIT leaves the count unchanged,
                // although resubmittable still checks the count before allowing it.
                if (docErr.getSuggestedAction() != Action.RESUBMIT)
                    docOp.incSubmittedCount();

                FDebug.println("DocumentFeederCallbackServant: To be resubmitted "
                        + docOp.getOperationId() + ":" + docOp.getDocumentId() + ":"
                        + docErr.getDescription() + ":" + docErr.getComponent());

                // This only marks the document. The actual resend happens in completeBatch after
                // the final callback.
                b.documentToBeResubmitted(docOp, feeder.getFinalSubsystems(docErr.getComponent()));
            } else
                docOp.addError(docErr);
        }

        // Earlier callbacks only accumulate warnings, errors and resubmission marks. Only the
        // final one settles the batch.
        if (status.isFinalCallback()) { // this batch is done!
            completeBatch(b);
        }
    }

    /**
     * Run callback.docCompleted/docFailed for failed and completed documents up to each subsystem
     * remove completed/failed documents, return subsystems from pending documents. Remove pending
     * subsystems and return subsystems where documents should be resubmitted.
     * 
     * @param b the batch to be cleaned
     */
    void completeBatch(Batch b) {

        ArrayList docOpsToResubmit = new ArrayList(0);
        Iterator it = b.getActiveDocuments().iterator();

        while (it.hasNext()) {
            DocumentOperation docOp = (DocumentOperation) it.next();
            // finalSubs is narrowed below, per document, by the resubmitted subsystems and by
            // those covered by each error.
            Collection finalSubs = b.getFinalSubsystems();
            Collection resubmittedSubs = docOp.getResubmittedSubsystems();
            if (resubmittedSubs != null) {
                docOpsToResubmit.add(docOp);
                // If this doc is to be resubmitted, don't run callbacks for the
                // subsystems for which the document is to be resubmitted
                finalSubs.removeAll(resubmittedSubs);
                // Moves the resubmission mark into the submit-to list and clears the mark, before
                // any callbacks run.
                docOp.resubmit(resubmittedSubs);
            }
            Collection errors = docOp.getErrors();
            if (errors != null) {
                Iterator errIt = errors.iterator();
                while (errIt.hasNext()) {
                    DocumentError docErr = (DocumentError) errIt.next();
                    // Each recorded error produces one docFailed. Its subsystems are then
                    // excluded, so the same subsystem is never also reported as completed.
                    feeder.docFailed(docOp, docErr.getComponent(), docErr);
                    finalSubs.removeAll(feeder.getFinalSubsystems(docErr.getComponent()));
                }
            }
            // only run docCompleted if completed events has not allready been generated for all
            // subsystems
            if (finalSubs.size() > 0) {
                // Done with all subsystems for this document. Run callback
                feeder.docCompleted(docOp, finalSubs);
            }
        }

        // The batch is finished with the feeder before any of its documents are resubmitted.
        feeder.completeBatch(b);

        // Resubmit pending documents
        resubmitDocs(docOpsToResubmit);
    }

    /**
     * Resubmit documents, warnings and errors are cleared
     * 
     * @param docOps the DocumentOperations to be resubmitted
     */
    void resubmitDocs(ArrayList docOps) {

        Iterator it = docOps.iterator();
        while (it.hasNext()) {
            DocumentOperation docOp = (DocumentOperation) it.next();
            feeder.resubmitDoc(docOp);
            // Cleared after the resend, so the retry starts with no errors or warnings left from
            // earlier attempts.
            docOp.clearErrorsAndWarnings();
        }
    }

    /**
     * Implement callback for completet
     * 
     * @see com.melvevel.esp.content.IContentCallback#completed(java.lang.String, java.lang.String,
     *      boolean, com.melvevel.esp.content.IStatus)
     */
    public void completed(String batchId, String subsystem, boolean successful, IStatus status) {

        // All callbacks lock on the feeder, so handleCallback and completeBatch never run
        // concurrently for the same feeder.
        synchronized (feeder) {
            handleCallback(batchId, subsystem, SubsystemState.COMPLETED, status);
        }
    }

    /**
     * Implement callback for secured
     * 
     * @see com.melvevel.esp.content.IContentCallback#secured(java.lang.String, java.lang.String,
     *      boolean, com.melvevel.esp.content.IStatus)
     */
    public void secured(String batchId, String subsystem, boolean successful, IStatus status) {

        synchronized (feeder) {
            handleCallback(batchId, subsystem, SubsystemState.SECURED, status);
        }
    }

    /**
     * Implement callback for lost
     * 
     * @see com.melvevel.esp.content.IContentCallback#lost(java.lang.String, java.lang.String,
     *      com.melvevel.esp.content.IStatus)
     */
    public void lost(String batchId, String subsystem, IStatus status) {

        synchronized (feeder) {
            handleCallback(batchId, subsystem, SubsystemState.LOST, status);
        }
    }
}
