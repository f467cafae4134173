package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.IDocument;
import com.melvevel.esp.content.IDocumentFeeder;
import com.melvevel.esp.content.IDocumentFeederStatus;
import com.melvevel.esp.content.ShutdownException;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.config.ISubsystem;

/**
 * 
 * Proxy servant for DocumentFeader. Provides thread safety. (see API)
 *
 */
final class DocumentFeederSynch implements IDocumentFeeder {

    /**
     * Every method locks this wrapper, not the wrapped feeder. The wrapper's monitor is distinct
     * from the feeder's own monitor.
     */
    private IDocumentFeeder feeder;

	
    /**
     * Creates a new DocumentFeederSynch
     * 
     * @param feeder reference to the feeder the servant serves
     */
    public DocumentFeederSynch(IDocumentFeeder feeder) {

        this.feeder = feeder;
    }
	

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getBatchSizeKB()
     */
    public synchronized int getBatchSizeKB() {

        // Getters also take the lock, so a value set through this wrapper by one thread is visible
        // to other threads that read through it.
        return feeder.getBatchSizeKB();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setBatchSizeKB(int)
     */
    public synchronized void setBatchSizeKB(int size) {

        feeder.setBatchSizeKB(size);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getMaxRetries()
     */
    public synchronized int getMaxRetries() {

        return feeder.getMaxRetries();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setMaxRetries(int)
     */
    public synchronized void setMaxRetries(int maxRetries) {

        feeder.setMaxRetries(maxRetries);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getActiveDocumentsLimitMB()
     */
    public synchronized int getActiveDocumentsLimitMB() {

        return feeder.getActiveDocumentsLimitMB();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setActiveDocumentsLimitMB(int)
     */
    public synchronized void setActiveDocumentsLimitMB(int limit) {

        feeder.setActiveDocumentsLimitMB(limit);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getDocumentTimeoutMin()
     */
    public synchronized int getDocumentTimeoutMin() {

        return feeder.getDocumentTimeoutMin();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setDocumentTimeoutMin(int)
     */
    public synchronized void setDocumentTimeoutMin(int minutes) {

        feeder.setDocumentTimeoutMin(minutes);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getBatchSubmissionTimeoutSec()
     */
    public synchronized int getBatchSubmissionTimeoutSec() {

        return feeder.getBatchSubmissionTimeoutSec();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setBatchSubmissionTimeoutSec(int)
     */
    public synchronized void setBatchSubmissionTimeoutSec(int sec) {

        feeder.setBatchSubmissionTimeoutSec(sec);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getMaxDocsInBatch()
     */
    public synchronized int getMaxDocsInBatch() {

        return feeder.getMaxDocsInBatch();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setMaxDocsInBatch(int)
     */
    public synchronized void setMaxDocsInBatch(int value) {

        feeder.setMaxDocsInBatch(value);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getCallbackPollInterval()
     */
    public synchronized int getCallbackPollInterval() {

        return feeder.getCallbackPollInterval();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setCallbackPollInterval(int)
     */
    public synchronized void setCallbackPollInterval(int callbackPollIntervalMS) {

        feeder.setCallbackPollInterval(callbackPollIntervalMS);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getSystemConfig()
     */
    public synchronized ISubsystem getSystemConfig() {

        return feeder.getSystemConfig();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#setSystemConfig(com.melvevel.esp.content.config.ISubsystem)
     */
    public synchronized void setSystemConfig(ISubsystem firstSubsystem) {

        feeder.setSystemConfig(firstSubsystem);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#addDocument(com.melvevel.esp.content.IDocument)
     */
    public synchronized long addDocument(IDocument doc) throws ShutdownException {

        return feeder.addDocument(doc);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#addDocument(com.melvevel.esp.content.IDocument,
     *      int)
     */
    public synchronized long addDocument(IDocument doc, int timeout) throws TimeoutException,
            ShutdownException {

        // The lock is held for as long as the wrapped call waits. Every other call through this
        // wrapper blocks until it returns or times out.
        return feeder.addDocument(doc, timeout);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#updateDocument(com.melvevel.esp.content.IDocument)
     */
    public synchronized long updateDocument(IDocument doc) throws ShutdownException {

        return feeder.updateDocument(doc);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#updateDocument(com.melvevel.esp.content.IDocument,
     *      int)
     */
    public synchronized long updateDocument(IDocument doc, int timeout) throws TimeoutException,
            ShutdownException {

        return feeder.updateDocument(doc, timeout);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#removeDocument(java.lang.String)
     */
    public synchronized long removeDocument(String docid) throws ShutdownException {

        return feeder.removeDocument(docid);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#removeDocument(java.lang.String, int)
     */
    public synchronized long removeDocument(String docid, int timeout) throws TimeoutException,
            ShutdownException {

        return feeder.removeDocument(docid, timeout);
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#waitForCompletion()
     */
    public synchronized void waitForCompletion() throws ShutdownException {

        // Holds the wrapper lock for the whole wait. Other threads calling through this wrapper
        // block until completion.
        feeder.waitForCompletion();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#isCompleted()
     */
    public synchronized boolean isCompleted() {

        return feeder.isCompleted();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#getStatusReport()
     */
    public synchronized IDocumentFeederStatus getStatusReport() {

        return feeder.getStatusReport();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#shutdown()
     */
    public void shutdown() {

        // shutdown alone takes no lock, so it can run while another thread holds the wrapper lock
        // inside a blocking call such as waitForCompletion.
        feeder.shutdown();
    }

    /**
     * (see API)
     * 
     * @see com.melvevel.esp.content.IDocumentFeeder#deactivate()
     */
    public synchronized void deactivate() {

        // Unlike shutdown, deactivate waits for the wrapper lock and cannot interleave with other
        // calls.
        feeder.deactivate();
    }

}
