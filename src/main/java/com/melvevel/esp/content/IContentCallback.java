package com.melvevel.esp.content;

/**
 * Receives the state of each submitted batch, per subsystem. A batch id is the one returned by
 * the content manager's add, update, remove and submit methods.
 */
public interface IContentCallback {

    /**
     * The subsystem has completed the batch.
     * @param batchId id of the batch
     * @param subsystem name of the subsystem
     * @param successful false if any document of the batch failed
     * @param status the document errors and warnings of the batch
     */
    public void completed(String batchId, String subsystem, boolean successful, IStatus status);

    /**
     * The subsystem has secured the batch.
     * @param batchId id of the batch
     * @param subsystem name of the subsystem
     * @param successful false if any document of the batch failed
     * @param status the document errors and warnings of the batch
     */
    public void secured(String batchId, String subsystem, boolean successful, IStatus status);

    /**
     * The batch was lost in the subsystem, or no answer came for it in time.
     * @param batchId id of the batch
     * @param subsystem name of the subsystem
     * @param status the document errors and warnings of the batch
     */
    public void lost(String batchId, String subsystem, IStatus status);
}
