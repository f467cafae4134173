package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.ContentManagerFactory;
import com.melvevel.esp.content.DocumentFactory;
import com.melvevel.esp.content.FactoryException;
import com.melvevel.esp.content.IContentManager;
import com.melvevel.esp.content.IDocument;
import com.melvevel.esp.content.IDocumentCallback;
import com.melvevel.esp.content.IDocumentFeeder;
import com.melvevel.esp.content.IDocumentFeederStatus;
import com.melvevel.esp.content.ShutdownException;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.config.ISubsystem;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.errors.DocumentWarning;
import com.melvevel.esp.content.http.Status;
import com.melvevel.esp.content.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import no.zenlara.util.FDebug;
import no.zenlara.util.QueueInterruptedException;
import no.zenlara.util.SynchronizedQueue;

final class DocumentFeeder implements IDocumentFeeder {

	String collection;
	private IDocumentCallback documentCallback;
	int batchSize;
	int maxRetries;
	int priority;
	boolean useSSL;
	int documentTimeoutMin;
	int batchSubmissionTimeoutSec;
	int callbackPollIntervalMS;
	int maxDocsInBatch;
	String certificateFile;
	/**
	 * The last id handed out, guarded by currentOperationIdLock; 0 means none yet.
	 */
	long currentOperationId;
	Object currentOperationIdLock;
	private ArrayList expectedCallbacks;
	private ArrayList finalSubsystems;
	
	private ISubsystem systemConfig;

	private SynchronizedQueue   waitingDocs;		// waiting documents
	private Map     submittedBatches;					// submitted batches 
	private ArrayList            documentErrors;                 // document errors
	private ArrayList            documentWarnings;               // document warnings
	private Set allIds;                        // ids in waitingDocs, submittedBatches and depDocs
	private MultiMap     depDocs;							// dependent documents
	private IContentManager cm;					// contentManager
	private DocumentSubmitter submitter;        // submitter object  
	private Thread submitterThread;       		// Thread running the submitter 

	private boolean creatingBatch;

	private long      activeDocsSize;			// Size of currently feeded documents
	private long      activeDocsSizeLimit;			// Limit of currently feeded documents
	private Object	activeDocsSizeLock;			// lock function which checks and increases activeDocsSize so that multible threads may feed documents simultaneously
	
	private Object    noActiveBatches;					// Lock for completed batches


	/** DocumentFeeder Constructor.
	 * Most parameters are default values and write access functions exists for resetting these if needed.
	 * @param  props   Properties object containing the initialisation properties 
	 * @param  documentCallback  The callback given to the document feeder by client
	 * @exception  throws FactoryException
	 */ 

	public DocumentFeeder(String collection, Properties props, IDocumentCallback documentCallback, int priority, boolean useSSL) throws FactoryException {

		this.collection=collection;
		this.documentCallback = documentCallback;
		this.priority = priority;
		this.useSSL = useSSL;

		// init starts the submitter thread before the default values below are assigned.
		init(props);

		// Set default values.
		maxRetries = 2;
		documentTimeoutMin = 60;
		setActiveDocumentsLimitMB(100);
		setBatchSizeKB(1024);
		batchSubmissionTimeoutSec = 5;
		maxDocsInBatch = 1000;
		callbackPollIntervalMS = 5000;
	}

	private void init(Properties props) throws FactoryException {

		if(useSSL==false)
		{
			cm = ContentManagerFactory.newInstance(props).create(collection, props, new DocumentFeederCallbackServant(this), priority);
		}
		else
		{
			cm = ContentManagerFactory.newInstance(props).create(collection, props, new DocumentFeederCallbackServant(this), priority, true);
		}
		cm.registerForCallbacks(true);

		creatingBatch = false;
		currentOperationId = 0;
		currentOperationIdLock = new Object();

		initSystemConfigVars(cm.getSystemConfig());
		waitingDocs = new SynchronizedQueue();
		submittedBatches = new HashMap();
		documentErrors = new ArrayList();
		documentWarnings = new ArrayList();
		depDocs = new MultiMap();
		allIds = new HashSet();
		activeDocsSizeLock = new Object();
		noActiveBatches = new Object();
		submitter = new DocumentSubmitter(this);

		startSubmitter();
	}

	private void initSystemConfigVars(ISubsystem clusterinfo) {
		systemConfig = clusterinfo;
		// These are copies of the configured lists, so later changes to the config's collections
		// do not alter them.
		expectedCallbacks = new ArrayList(systemConfig.getExpectedCallbackList());
		finalSubsystems = new ArrayList(systemConfig.getFinalSubsystems());
	}


	/** Deactivation on garbage collection. */
	protected void finalize() {
		// deactivate and finalize may both run cleanup. The null checks there let a second run
		// skip the cm deactivation.
		cleanup();
	}

	/** Manual deactivation. */
	public void deactivate() {
		cleanup();
	}


	public void shutdown() {
		if(cm!=null) cm.shutdown();
		// cm is shut down before the waiters are woken, so their checkShutdown throws
		// ShutdownException instead of letting them wait again.
		synchronized(activeDocsSizeLock){
			// Wake up anyone blocked in the waitForAvailable methods  
			activeDocsSizeLock.notifyAll();
		}
	}

	private void checkShutdown() throws ShutdownException
	{
		if(cm.getShutdownFlag()==true) throw new ShutdownException("DocumentFeeder shutting down");
	}

	private void startSubmitter()
	{
		submitterThread = new Thread(submitter);
		submitterThread.setName("SubmitterThread");
		submitterThread.start();
	}


	private void cleanup() {
		if(submitter != null) {
			// The terminate flag is set before the notify and the interrupt, so a submitter woken
			// in waitForDoc sees the flag and returns. cm is deactivated only after the submitter
			// thread has been joined.
			submitter.setTerminateFlag();
		}

		if (waitingDocs != null) {
			synchronized(waitingDocs) {
				waitingDocs.notify();
			}
		}

		if (submitterThread != null && submitterThread.isAlive()){
			submitterThread.interrupt();
			try {
				submitterThread.join();
			} catch(InterruptedException e) {}
		}

		if (cm != null){
			cm.deactivate();
			cm = null;
		}
		documentCallback = null;
	}

	/**
	 * Gets the maximum size of a batch.
	 *
	 * @return  Batch size in KiloBytes.
	 */	 
	public int getBatchSizeKB() {
		if( batchSize == 0 ){
			return 0;
		}
		else {
			return batchSize / 1024;
		}
	}

	/**
	 * Sets the maximum size of a batch send to the proxy.
	 *
	 * @param   value  size of batch in KiloBytes. (0->enter nothing, 10 -> document size included in batches is 10 kB)
	 */	 
	public void setBatchSizeKB( int value ) {
		if( value <= 0 ){ 
			value = 0;
		}
		// The size is stored in bytes, so 10 gives 10240. Zero and negative values store 0.
		this.batchSize = value * 1024;
	}

	/**
	 * @return  size in bytes
	 */

	public int getBatchSize() {
		return batchSize;
	}

	/** Returns the maximum number of retries for submission of batches.
	 * @return the maximum number of retries. 
	 */

	public int getMaxRetries() {
		return maxRetries;
	}

	/** Set the maximum number of retries for submission of batches.
	 * @param maxRetries  The maximum number of retries. The default value is 2. 
	 */

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/** Returns the number of items in the submitter's queue
	 * @return the number of waiting documents, dependent documents and submitted batches.
	 */
	public int getCurrentQueueSize() {
		// Each entry in submittedBatches counts as one, whatever the number of documents in the
		// batch.
		return (waitingDocs.size() + depDocs.size() + submittedBatches.size());
	}


	/**
	 * Gets the limit of active documents given in MB
	 *
	 * @return  Active document limit in MegaBytes.
	 */
	public int getActiveDocumentsLimitMB()
	{
		synchronized(activeDocsSizeLock){
			// The division applies before the cast. For example, 104857600 bytes gives 100, and
			// the one-byte limit set for zero or less gives 0.
			if(activeDocsSizeLimit>0) return (int) (activeDocsSizeLimit / (1024*1024));
			else return 0;
		}
	}


	/** Set the limit of documents to be concurrently present in the content API,
	 * yet to complete processing. When this limit is reached the content API will not accept any new documents.
	 * Note: A limit of zero or less sets the limit to a single byte.
	 * @param limit  a positive integer. The default limit is 100 MB. 
	 */

	public void setActiveDocumentsLimitMB(int limit)
	{
		synchronized(activeDocsSizeLock){
			// For example, 100 gives 104857600 bytes. A limit of 1 byte means that once anything
			// is active, the next caller waits.
			if(limit>0) activeDocsSizeLimit = limit*1024L*1024;
			else activeDocsSizeLimit = 1;
		}
	}


	/** Returns the value of the document timeout. 
	 * This is the number of minutes the documents may be present in the ContentManager before timeout.
	 * @return timeout in minutes. 
	 */

	public int getDocumentTimeoutMin() {
		return documentTimeoutMin;
	}

	/** Set the value of the document timeout. 
	 * This is the number of minutes the documents may be present in the ContentManager before timeout.
	 * In other words: How long after a successful submission should the ContentManager wait before giving up
	 * on receiving a succesful callback for the document.
	 * @param minutes  a positive integer number of minutes. 
	 */

	public synchronized void setDocumentTimeoutMin(int minutes) {
		documentTimeoutMin = minutes;
		// The minutes are forwarded to cm unchecked.
		cm.setBatchTimeout(minutes);
	}


	/**
	 * Method to get how long the documentfeeder may wait between batch
	 * submission to the proxy. If the batch does not close before submission due to DB size, this parameters value may be of interest
	 * The returned value is the number of seconds to wait.
	 * */    
	public int getBatchSubmissionTimeoutSec(){
		return batchSubmissionTimeoutSec;
	}


	/** Method to set how long the documentfeeder may wait between batch
	 * submission to the proxy. If the batch does not close before submission due to DB size, value may be of interest
	 * @param val  the number of seconds to wait between each batch submission. Default is 5 seconds 
	 */

	public void setBatchSubmissionTimeoutSec(int val){
		batchSubmissionTimeoutSec = val;
	}

	/** Method to get the maximum number of documents to be included in a single batch.
	 * @return maxDocsInBatch  number of documents. 
	 */

	public int getMaxDocsInBatch() {
		return maxDocsInBatch;
	}

	/** Method to set the maximum number of documents to be included in a single batch.
	 * @param value  number of documents inside 1 batch. A value in the interval 1..1000. Default is 1000.
	 */

	public void setMaxDocsInBatch(int value){
		// Values above 1000 become 1000 and negatives become 1. Zero matches no branch and leaves
		// the current value unchanged.
		if (value>0 && value <=1000)
			maxDocsInBatch=value;
		else if (value>1000)
			maxDocsInBatch=1000;
		else if (value<0)
			maxDocsInBatch=1;
	}

	/** Method to get the polling interval, which is the frequency of checking for pending documents.
	 * @return callbackPollIntervalMS polling interval in milliseconds. 
	 */
	public int getCallbackPollInterval(){
		return callbackPollIntervalMS;
	}
	/** Method to set the polling interval, which is the frequency of checking for pending documents.
	 * @param newCallbackPollIntervalMS  number of milliseconds. Default is 5000 ms (5 seconds).
	 */
	public void setCallbackPollInterval(int newCallbackPollIntervalMS){
		callbackPollIntervalMS = newCallbackPollIntervalMS;
		synchronized(this)
		{
			cm.setCallbackPollInterval(newCallbackPollIntervalMS);			
		}
	}

	/**
	 * Get current system configuration
	 */
	public ISubsystem getSystemConfig()
	{
		return cm.getSystemConfig();
	}
	
	public void setSystemConfig(ISubsystem sysinfo)
	{
		cm.setSystemConfig(sysinfo);
		// cm receives the new config first, and then the cached callback and final-subsystem lists
		// are rebuilt from it.
		initSystemConfigVars(sysinfo);
	}

	public ArrayList getExpectedCallbacks()
	{
		return expectedCallbacks;
	}

	public ArrayList getFinalSubsystems()
	{
		return finalSubsystems;
	}

	public Collection getFinalSubsystems(String sys)
	{
		ISubsystem ss = systemConfig.getSubsystem(sys);
		// An unknown subsystem gives a new empty list, never null.
		if (ss != null)
			return ss.getFinalSubsystems();
		else
			return new ArrayList();
	}

	/**
	 * Method to get number of documents waiting to be submitted.
	 * Note: Does not include documents already submitted but not completed.
	 */
	public long getWaitingDocsSize()
	{
		synchronized(waitingDocs)
		{
			return waitingDocs.size();
		}
	}

	public void setCreatingBatch(boolean b)
	{
		this.creatingBatch = b;
	}

	/** Internal utility method to block execution when client has sent more than activeDocsSizeLimit documents to the SAPI
	 * and none of these documents has a terminal callback..
	 */

	void waitForAvailable() throws ShutdownException {
		synchronized(activeDocsSizeLock) {
			checkShutdown();
			while (activeDocsSize > activeDocsSizeLimit) {
				try {
					activeDocsSizeLock.wait();
				} catch(InterruptedException ie) {
					// An interrupt ends the wait without an exception, and the caller then counts
					// its size and queues the operation regardless of the limit. The thread's
					// interrupt flag is set again for the caller to see.
					Thread.currentThread().interrupt();
					return;
				}
				checkShutdown();
			}
		}
	}

	/** Internal utility method to block execution when client has sent more than activeDocsSizeLimit documents to the SAPI
	 * and none of these documents has a terminal callback..
	 */

	void waitForAvailable(int timeout) throws TimeoutException, ShutdownException {
		synchronized(activeDocsSizeLock) {
			checkShutdown();
			while (activeDocsSize > activeDocsSizeLimit) {
				try {
					activeDocsSizeLock.wait(timeout);
				} catch(InterruptedException ie) {
					Thread.currentThread().interrupt();
					return;
				}
				checkShutdown();
				// A wait that ends with the size still over the limit throws, whether it ended by
				// timeout or by a wakeup that left the size over. The wait is not resumed for the
				// time remaining.
				if (activeDocsSize > activeDocsSizeLimit) {
					throw new TimeoutException("Content operation timed out in DocumentFeeder");
				}
			}
		}
	}

	synchronized void logDataStructures(String caller) {
		FDebug.println( "DocumentFeeder: " + caller + ": - activeBatchesSize:" + submittedBatches.size() +
				" activeDocsSize:" + activeDocsSize +
				" activeDocsSizeLimit:" + activeDocsSizeLimit + 
				" depDocsSize:" + depDocs.size() +
				" waitingDocsSize:" + waitingDocs.size());

		if (submittedBatches.isEmpty() == false) {
			FDebug.println( "Active/submitted batches:");
			for (Iterator it = submittedBatches.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry ent = (Map.Entry)it.next();
				((Batch) ent.getValue()).logDataStructures();
			}
		}
		if (depDocs.size()> 0) {
			FDebug.println( "Dependent docs:");
			for (Iterator it = depDocs.values().iterator(); it.hasNext();) {
				DocumentOperation docOp = (DocumentOperation)it.next();
				FDebug.println( "  Document operation:" + docOp.getDocumentId());
			}
		}
	}

	/** Internal utility method to block execution if the submitter thread has no documents to submit
	 * until a document is added to waitingDocs or shutdown of submitter is requested.
	 */

	void waitForDoc() throws InterruptedException, ShutdownException {
		// Returns at once when the queue is empty and completion is being awaited, or when
		// termination was asked for, so the submitter can stop.
		if( ( getWaitingDocsSize() == 0 && submitter.getWaitForCompletion() ) || submitter.getTerminateFlag() )	{
			return;
		}

		while ( getWaitingDocsSize() <= 0)  {
			synchronized(waitingDocs) {
				try {
					// Checked again under the lock, so a document queued since the check above
					// is not waited past.
					if (getWaitingDocsSize() <= 0)
						waitingDocs.wait(60000);  // Max 1 minute
				} catch (InterruptedException e) {
					throw e;
				}
			}
			// After each idle minute the structures are logged and the session is checked. A
			// ShutdownException from checkSession ends the wait.
			if( getWaitingDocsSize() <= 0 ) {
				try{
					logDataStructures("waitForDoc");
					cm.checkSession();
				} catch(ShutdownException se) {
					throw se;
				}
			}
			if( ( getWaitingDocsSize() == 0 && submitter.getWaitForCompletion() ) || submitter.getTerminateFlag() )	{
				return;
			}
		}
	}

	Batch getSubmittedBatch(String batchId) {
		return (Batch)submittedBatches.get(batchId);
	}

	public Map getSubmittedBatches() {
		return submittedBatches;
	}

	void addSubmittedBatch( String batchId, Batch b ) {
		submittedBatches.put(batchId, b);
	}

	DocumentOperation getNextDocumentOperation() throws QueueInterruptedException {
		DocumentOperation ret;
		synchronized(waitingDocs){
			ret = (DocumentOperation)waitingDocs.dequeue(true);
		}
		return ret;
	}

	public void commitDocumentOperation(DocumentOperation docOp) {
		synchronized(waitingDocs) {
			waitingDocs.commitDequeued(docOp);
		}
	}

	public void cancelDocumentOperation(DocumentOperation docOp) {
		synchronized(waitingDocs) {
			waitingDocs.undoDequeued(docOp);
		}
	}

	public IContentManager getContentManager() {
		return cm;
	}

	private void doDocOperation(DocumentOperation docOp, int timeout) throws TimeoutException, ShutdownException
	{
		if(timeout>0){
			// Waiting for room comes before the size is added, so a caller is let through while
			// the total is at or under the limit and may then push it past the limit by its own
			// size. For example, with a 100 MB limit and 99 MB active, a 5 MB document is admitted
			// and the total becomes 104 MB.
			waitForAvailable(timeout);
		}
		else{
			waitForAvailable();
		}

		// Account for the size of this operation before it is queued

		synchronized(activeDocsSizeLock){
			// The size is counted even when the operation is parked in depDocs, so held-back
			// operations also count against the active limit.
			activeDocsSize += docOp.getSize();
		}

		// An operation on a document id that is still active is held back until the earlier one completes
		synchronized(this){
			// allIds holds every id that is queued, in a submitted batch or held in depDocs, so
			// only one operation per id is in flight and later ones wait in depDocs in arrival
			// order. The check and the insert share one monitor, so two callers with the same id
			// cannot both take the submit path.
			if (allIds.contains(docOp.getDocumentId())) {
				depDocs.put(docOp.getDocumentId(), docOp);
			} else {
				allIds.add(docOp.getDocumentId());
				addDocToSubmitQueue(docOp);
			}
		}
	}


	/**
	 * Add a document
	 * <p>
	 *
	 * This will block until there is room available to
	 * put this document on the queue in the IDocumentFeeder (set by
	 * <code>setActiveDocumentsLimit</code>).
	 *
	 * @param doc     The IDocument to add.
	 * @return the operation id, or -1 if the operation timed out.
	 */
	public long addDocument(IDocument doc) throws ShutdownException {
		try{
			// With timeout 0, doDocOperation uses the untimed wait, which does not throw
			// TimeoutException, so the -1 below is not reached through that path.
			return addDocument(doc, 0);
		}
		catch(TimeoutException toe){
			return -1; // If this exception was thrown, something is terrible wrong
		}
	}



	/**
	 * Update an existing document
	 * <p>
	 *
	 * This will block until there is room available to
	 * put this document on the queue in the IDocumentFeeder (set by
	 * <code>setActiveDocumentsLimit</code>).
	 *
	 * @param doc  The IDocument to update.
	 * @return the operation id, or -1 if the operation timed out.
	 */
	public long updateDocument(IDocument doc) throws ShutdownException {
		try{
			return updateDocument(doc, 0);
		}
		catch(TimeoutException toe){
			return -1; // If this exception was thrown, something is terrible wrong
		}
	}


	/**
	 * Remove a document
	 * <p>
	 *
	 * This will block until there is room available to
	 * put this document on the queue in the IDocumentFeeder (set by
	 * <code>setActiveDocumentsLimit</code>).
	 *
	 * @param docid  The id of the document to remove.
	 * @return the operation id, or -1 if the operation timed out.
	 */
	public long removeDocument(String docid) throws ShutdownException {
		try{
			return removeDocument(docid,0);
		}
		catch(TimeoutException toe){
			return -1; // If this exception was thrown, something is terrible wrong
		}
	}

	/**
	 * Add a document
	 * <p>
	 *
	 * If the size of active documents in the ContentManager
	 * is greater than the limit (set by
	 * <code>setActiveDocumentsLimit</code>), this method will block
	 * until the size of active documents falls under the limit,
	 * or until the timeout has expired.
	 * If the timeout has expired, a <code>TimeoutException</code> will be thrown.
	 *
	 * @param doc     The IDocument to add.
	 * @param timeout
	 *                The number of milliseconds to
	 *                block this call, if there are too many active documents.
	 *                If timeout is zero or negative, the call blocks without a timeout.
	 * @return Long
	 *                 An operation id assigned to this operation.
	 *                 This id is an opaque value which the client receives on
	 *                 succesful calls to the DocumentFeeder. The client can then wait
	 *                 for this operation to complete.
	 */
	public long addDocument(IDocument doc, int timeout) throws TimeoutException, ShutdownException {
		DocumentOperation docOp = new DocumentOperation(getNextOperationId(), doc, OperationType.ADD, calculateDocumentSize(doc));
		doDocOperation(docOp, timeout);
		return docOp.getOperationId();
	}


	/**
	 * Update a document
	 * <p>
	 *
	 * If the size of active documents in the ContentManager
	 * is greater than the limit (set by
	 * <code>setActiveDocumentsLimit</code>), this method will block
	 * until the size of active documents falls under the limit,
	 * or until the timeout has expired.
	 * If the timeout has expired, a <code>TimeoutException</code> will be thrown.
	 *
	 * @param doc     The IDocument to update.
	 * @param timeout
	 *                 The number of milliseconds to
	 *                 block this call, if there are too many active documents.
	 *                 If timeout is zero or negative, the call blocks without a timeout.
	 * @return Long
	 *                 An operation id assigned to this operation.
	 *                 This id is an opaque value which the client receives on
	 *                 succesful calls to the DocumentFeeder. The client can then wait
	 *                 for this operation to complete.
	 */
	public long updateDocument(IDocument doc, int timeout) throws TimeoutException, ShutdownException {
		DocumentOperation docOp = new DocumentOperation(getNextOperationId(), doc, OperationType.UPDATE, calculateDocumentSize(doc));
		doDocOperation(docOp, timeout);
		return docOp.getOperationId();
	}


	/**
	 * Remove a document
	 * <p>
	 *
	 * If the size of active documents in the ContentManager
	 * is greater than the limit (set by
	 * <code>setActiveDocumentsLimit</code>), this method will block
	 * until the size of active documents falls under the limit,
	 * or until the timeout has expired.
	 * If the timeout has expired, a <code>TimeoutException</code> will be thrown.
	 *
	 * @param docid
	 *    The id of the document to remove.                
	 * @param timeout
	 *                The number of milliseconds to block this call, if there are too many active documents. 
	 *                If timeout is zero or negative, the call blocks without a timeout.
	 * @return Long
	 *                 An operation id assigned to this operation.
	 *                 This id is an opaque value which the client receives on
	 *                 succesful calls to the DocumentFeeder. The client can then wait
	 *                 for this operation to complete.
	 */
	public long removeDocument(String docid, int timeout) throws TimeoutException, ShutdownException {
		// A remove carries a document holding only the id, so it is sized and held back behind
		// earlier operations on the same id just like add and update.
		IDocument doc = DocumentFactory.newDocument(docid);
		DocumentOperation docOp = new DocumentOperation(getNextOperationId(), doc, OperationType.REMOVE,calculateDocumentSize(doc)); 
		doDocOperation(docOp, timeout);
		return docOp.getOperationId();
	}

	/**
	 * Returns true if there are no documents waiting to be submitted and no documents in any batches.
	 * This would mean that all documents has been submitted, and that the final status has also been received for all documents.
	 * Note: There may still be callbacks to the IDocumentCallback object could be in progress. 
	 */

	public synchronized boolean isCompleted() {
		// This is also false while creatingBatch is set through setCreatingBatch.
		return getCurrentQueueSize() <= 0 && depDocs.size()<=0 && !creatingBatch;
	}


	/** A method for blocking until the content API has no more active documents.
	 * This can be used before shutting down the application, in order to wait until all documents
	 * has been processed. The method will throw a <code>ShutdownException</code>
	 * if the content API is shutdown while the client is waiting for completion. This will normally mean that
	 * some of the documents presented by this client has not yet received a final status callback.
	 * Note: If the client is presenting more documents, waitForCompletion may block forever.
	 * @exception  ShutdownException
	 */

	public void waitForCompletion() throws ShutdownException {
		// The flag is set before the notify so that a submitter idle in waitForDoc sees it on
		// waking and returns while the queue is empty.
		submitter.setWaitForCompletion(true);

		// If submitter has already submitted all documents, notify() will wake it up
		// Otherwise we wait for the submitter itself to notice when it's queue is empty.

		synchronized(waitingDocs) {
			waitingDocs.notify();
		}

		// This polls every second. completeBatch notifies noActiveBatches when the last batch is
		// removed, which ends a wait early; an interrupt or a shutdown also stops the loop.
		while(isCompleted() == false) {
			// Wait up to 1 second for someone to 
			// finish 

			try {

				synchronized(noActiveBatches) {
					noActiveBatches.wait(1000);
				}
			} catch (InterruptedException i) {
				break;
			}
			if(cm.getShutdownFlag() == true) {
				break;
			}
		}

		// The submitter is stopped and joined even when the loop ended by shutdown or interrupt.
		// If the join is interrupted, the method returns without restarting the submitter.
		submitterThread.interrupt();
		try {
			submitterThread.join();
		} catch (InterruptedException ie) {
			return;
		} finally {
			submitter.setWaitForCompletion(false);
		}

		// Report a shutdown instead of restarting the submitter
		checkShutdown();

		// Start submitter again, for re-use of DocumentFeeder
		startSubmitter();
	}

	/**
	 * Gets a report containing the error messages and warning messages that
	 * occured during processing of the submitted documents. Note that creation
	 * of this status object will clear all previous status and that multiple
	 * calls to this method may be made as long as there is new information.
	 *
	 * @return status   a DocumentFeederStatus object
	 */    
	public synchronized IDocumentFeederStatus getStatusReport() {
		// The lists are replaced, not cleared, so the returned report keeps the old entries and
		// each entry is reported only once.
		IDocumentFeederStatus ret = new DocumentFeederStatus(documentErrors, documentWarnings);
		documentErrors = new ArrayList();
		documentWarnings = new ArrayList();
		return ret;
	}

	
	public long calculateDocumentSize(IDocument doc) {
		return DocSizer.getSize(doc);
	}

	public long getNextOperationId( ) {
		synchronized(currentOperationIdLock) {
			// Ids start at 1 and only grow, so the -1 returned by the untimed add, update and
			// remove does not collide with a real id while the counter stays positive.
			currentOperationId++;
			return currentOperationId;
		}
	}

	void addWarnings(DocumentOperation docOp, Collection warnings) {
		// A null collection adds nothing.
		if (warnings == null) {
			return;
		}
		for(Iterator it = warnings.iterator(); it.hasNext(); ) {
			DocumentWarning docWarning = (DocumentWarning)it.next();

			// See if we already had this warning (from earlier subsystem)
			// We will then avoid to report it to client again.
			// This is however not 100% since the client may already have received the warning
			// (this depends on timing and if different stages takes warnings from the same collection in batch)

			if (hasWarning(docWarning) == false)
				documentWarnings.add(new Pair(new Long(docOp.getOperationId()), docWarning));
		}
	}

	boolean hasWarning(DocumentWarning warning) {
		Iterator it = documentWarnings.iterator();
		while (it.hasNext()) {
			// Warnings are compared by reference, so an equal but separate warning object is
			// recorded again.
			if (((Pair)it.next()).getSecond() == warning)
				return true;
		}
		return false;
	}


	/** Utility method for calling the client's failed() method on the IDocumentCallback interface
	 * @param docOp reference to the document operation triggering the failure.
	 * @param docError the error reported for the document.
	 */

	void docFailed(DocumentOperation docOp, String subsystem, DocumentError docError) {
		Collection warnings = docOp.getWarnings();
		if (warnings != null) {
			addWarnings(docOp, warnings);
			// The op's warnings are recorded for the status report first, and then the ones for
			// this subsystem are removed from the op.
			docOp.removeWarnings(subsystem);
		} else {
			warnings = new ArrayList(0);
		}

		ArrayList errors = new ArrayList(1);
		errors.add(docError);

		// Exceptions from the client callback are logged and not rethrown, so the error list and
		// the dependency handling below still run.
		try {
			documentCallback.failed(docOp.getOperationId(), docOp.getDocumentId(), subsystem, new Status(errors, warnings) );
		} catch(Exception e) {
			FDebug.println("DocumentCallback.failed: Receiver threw exception:" + e.toString());
		}

		documentErrors.add(new Pair( new Long(docOp.getOperationId()), docError ));

		// Let all depending docs also fail
		ArrayList docs = depDocs.get(docOp.getDocumentId());
		if (docs != null) {
			warnings = new ArrayList(0);
			for(Iterator it = docs.iterator(); it.hasNext(); ) {			
				DocumentOperation depDocOp = (DocumentOperation)it.next();
				// Give a suggestion of another retry RESUBMIT
				errors = new ArrayList(1);
				docError = new DocumentError(depDocOp.getDocumentId(), 0, Action.RESUBMIT, "Depending document failed", "ContentAPI");
				errors.add(docError);
				try {
					documentCallback.failed(depDocOp.getOperationId(), docOp.getDocumentId(), "ContentAPI", new Status(errors, warnings));
				} catch(Exception e) {
					FDebug.println("DocumentCallback.failed: Receiver threw exception:" + e.toString());
				}              
				documentErrors.add(new Pair( new Long(depDocOp.getOperationId()), docError ));
				decreaseFeededCount(depDocOp.getSize());
			}	
			depDocs.removeKey(docOp.getDocumentId());
		}

		allIds.remove(docOp.getDocumentId());
	}

	public void docCompleted(DocumentOperation docOp, Collection finalSubsystems) { 
		Collection warnings;
		warnings = docOp.getWarnings();
		if (warnings != null)
		{
			addWarnings(docOp, warnings);
		}
		else
		{
			warnings = new ArrayList(0);
		}
		try {
			documentCallback.successful(docOp.getOperationId(), docOp.getDocumentId(), finalSubsystems, warnings);
		} catch(Exception e) {
			FDebug.println("DocumentCallback.successful: Receiver threw exception:" + e.toString());
		}

		boolean depDocsFeeded = feedDependingDoc(docOp.getDocumentId());
		// When a held operation was released, the id stays in allIds because that operation now
		// owns it. The id is removed only when no operation for it remains.
		if (depDocsFeeded == false)
			allIds.remove(docOp.getDocumentId());
	}

	public boolean feedDependingDoc(String documentid) {
		Collection docs = depDocs.get(documentid);
		if (docs != null) {

			// Feed first of dependent docs since there may also be a depending in this list
			Iterator it = docs.iterator();
			// Only the first held operation is released. The rest stay in depDocs and each later
			// completion releases the next, so operations on one id run in the order they were
			// added.
			DocumentOperation docOp = (DocumentOperation)it.next();
			depDocs.remove(documentid, docOp);
			addDocToSubmitQueue(docOp);
			return true;
		}
		return false;
	}

	public void decreaseFeededCount(long size) {
		boolean isAbove = false;
		synchronized(activeDocsSizeLock){
			// Waiters are woken only if the total was at or over the limit before this decrease.
			// notify wakes a single waiter, which rechecks the size in its loop; the others wait
			// for a later decrease or for shutdown.
			isAbove = activeDocsSize >= activeDocsSizeLimit;
			activeDocsSize -= size;
			if(isAbove){
				activeDocsSizeLock.notify();
			}
		}
	}

	/** Utility method for completion of batch execution.
	 * @param b reference to the Batch which has been executed
	 */

	public void completeBatch(Batch b) {
		// The whole size of the batch is released at once, which wakes a blocked caller if the
		// total was at or over the limit.
		decreaseFeededCount(b.getSize());
		submittedBatches.remove(b.getId());

		//Check if this was the last batch required by waitforCompletion
		if(submittedBatches.isEmpty()) {
			synchronized(noActiveBatches) {
				noActiveBatches.notify();
			}
		}
	}
	
	/**
	 * Put a document back into the queue.
	 *
	 * Internal method to resubmit a document (internally).
	 */
	public void resubmitDoc(DocumentOperation docOp)
	{
		FDebug.println("DocumentFeeder:Resubmitting " + docOp.getOperationId());
		addDocToSubmitQueue(docOp);
	}

	void addDocToSubmitQueue(DocumentOperation docOp) {
		try {
			synchronized(waitingDocs) {
				// The submitter waits only while it sees an empty queue, so a notify is needed
				// only when the queue goes from empty to non-empty.
				boolean empty = waitingDocs.size() == 0;
				waitingDocs.enqueue(docOp);
				if (empty) {
					waitingDocs.notify();
				}
			}
		} catch(QueueInterruptedException qie) {}

	}

}
