package com.melvevel.esp.content;

import com.melvevel.esp.content.config.ISubsystem;

/**
 * Feeds documents to a collection: operations are queued, sent in batches and resubmitted
 * as their errors suggest. Each add, update and remove returns an operation id that the
 * {@link IDocumentCallback} names when the operation is finished.
 */
public interface IDocumentFeeder {

    public long addDocument(IDocument doc) throws ShutdownException;

    /**
     * @param timeout milliseconds to wait for room among the active documents, 0 for no limit
     * @throws TimeoutException if no room came in time
     */
    public long addDocument(IDocument doc, int timeout) throws TimeoutException, ShutdownException;

    public long updateDocument(IDocument doc) throws ShutdownException;

    /** @see #addDocument(IDocument, int) */
    public long updateDocument(IDocument doc, int timeout) throws TimeoutException,
            ShutdownException;

    public long removeDocument(String docid) throws ShutdownException;

    /** @see #addDocument(IDocument, int) */
    public long removeDocument(String docid, int timeout) throws TimeoutException,
            ShutdownException;

    /**
     * Waits until every operation is finished.
     * @throws ShutdownException if the feeder is shut down meanwhile
     */
    public void waitForCompletion() throws ShutdownException;

    /** @return true if no operation is waiting or in flight */
    public boolean isCompleted();

    /** @return the errors and warnings since the previous report */
    public IDocumentFeederStatus getStatusReport();

    public void shutdown();

    public void deactivate();

    public int getBatchSizeKB();

    public void setBatchSizeKB(int size);

    public int getMaxRetries();

    public void setMaxRetries(int maxRetries);

    public int getActiveDocumentsLimitMB();

    public void setActiveDocumentsLimitMB(int limit);

    public int getDocumentTimeoutMin();

    public void setDocumentTimeoutMin(int minutes);

    public int getBatchSubmissionTimeoutSec();

    public void setBatchSubmissionTimeoutSec(int sec);

    public int getMaxDocsInBatch();

    public void setMaxDocsInBatch(int value);

    public int getCallbackPollInterval();

    public void setCallbackPollInterval(int callbackPollIntervalMS);

    public ISubsystem getSystemConfig();

    public void setSystemConfig(ISubsystem firstSubsystem);
}
