/*
 * Sends batches of document operations to a content distributor through a session and tracks their
 * progress callbacks, restoring the session when it fails. The constructor resolves a session
 * factory, loads the subsystem configuration (which opens the session), starts a callback handler
 * thread, attaches it to the session, starts polling and then starts a batch timer thread. send
 * submits a batch, derives its operation id range and registers it with the id mapper and callback
 * handler. When a session call fails, the synchronized doRecovery drains the old handler,
 * recreates the session with the same id, asks each final subsystem how far it got, and delivers
 * completed or lost callbacks for every batch still active. session, sessionId, callbackHandler,
 * operationIdMapper and firstSubsystem are shared by all these paths.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.ContentManagerException;
import com.melvevel.esp.content.DocumentProcessorsUnavailableException;
import com.melvevel.esp.content.IContentCallback;
import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.ShutdownException;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.UnknownCollectionException;
import com.melvevel.esp.content.config.CallbackType;
import com.melvevel.esp.content.config.ISubsystem;
import com.melvevel.esp.content.config.SubsystemState;
import com.melvevel.esp.content.config.SystemConfigManager;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentLost;
import com.melvevel.esp.content.util.HostPortList;
import com.melvevel.esp.content.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import no.zenlara.messages.documentmessages.IDocumentId;
import no.zenlara.messages.documentmessages.IDocumentStatus;
import no.zenlara.messages.documentmessages.IDocumentStatusset;
import no.zenlara.messages.documentmessages.IError;
import no.zenlara.messages.documentmessages.IOperationSet;
import no.zenlara.messages.documentmessages.IOperationStatusInfo;
import no.zenlara.messages.documentmessages.IOperationStatusInfoSet;
import no.zenlara.messages.documentmessages.IPartialUpdateOperation;
import no.zenlara.messages.documentmessages.IRemoveOperation;
import no.zenlara.messages.documentmessages.ISubsystemIdSet;
import no.zenlara.messages.documentmessages.IUpdateOperation;
import no.zenlara.messages.documentmessages.IWarning;
import no.zenlara.util.FDebug;

final class Dispatcher {

    /**
     * Null until createSession succeeds; getSession creates it on demand, and recreateSession
     * replaces it while keeping sessionId.
     */
    ISession session = null;                   

    ISessionFactory sessionFactory;            

    /**
     * -1 means no session has been opened; createSession uses this to choose between creating a
     * session and running recovery, and deactivate only closes the session and factory when it is
     * set.
     */
    int sessionId = -1;                        

    IContentCallback contentCallback;          

    int priority;                              

    HostPortList contentDistributors;          

    String collection; 
    
    /**
     * Passed to each new CallbackHandler, so the setting survives a handler rebuilt during
     * recovery.
     */
    boolean registerForCallbacks;              

    /**
     * Filled in send with the document ids of each submitted batch keyed by its first operation
     * id; recovery uses it to turn operation ids back into document ids.
     */
    IOperationIdMapper operationIdMapper;      

    CallbackHandler callbackHandler;           

    Thread callbackHandlerThread;              

    BatchTimer batchTimer;                     

    Thread batchTimerThread;                   

    boolean useSSL;                    

    boolean shutdown;                  

    /**
     * Applied to every session created or recreated, so a change made through
     * setCallbackPollInterval outlives recovery.
     */
    int callbackPollIntervalMS;         

    /**
     * Root of the subsystem configuration; recovery walks its final subsystems and passes it to
     * every new callback handler.
     */
    ISubsystem firstSubsystem;                 

    /**
     * Counts send calls; updateCompletedOperationId wraps it to zero at 1000, so it stays within
     * short range.
     */
    short batchNo;                         

    /**
     * Stamped on every outgoing batch; it is only raised, except by doRecovery, which resets it to
     * zero.
     */
    long completedOpId;                    

    /**
     * 30000 ms: how long document processors may keep being reported unavailable before send
     * starts recovery.
     */
    long maxCdOutage;              

    /**
     * Time of the first DocumentProcessorsUnavailableException in the current run of them; a
     * successful send, a timeout or an unknown collection clears it.
     */
    Date lastCdOutage;                  

    

    /**
     * The order of steps matters: retrieveSystemConfiguration opens the session used at the next
     * lines, the callback handler needs firstSubsystem, and the batch timer needs the callback
     * handler. Any failure to resolve the factory or open the session surfaces as
     * ContentManagerException.
     */
    public Dispatcher(HostPortList contentDistributors, String collection, IContentCallback cb, int priority, boolean useSSL) throws ContentManagerException {
        this.priority = priority;
        this.contentDistributors = contentDistributors;
        this.collection = collection;
        this.registerForCallbacks = false;
        this.contentCallback = cb;
        this.operationIdMapper = new OperationIdMapper();
        this.useSSL = useSSL;
        shutdown = false;
        callbackPollIntervalMS = 5000;
        batchNo = 0;
        completedOpId = 0L;
        maxCdOutage = 1000 * 30;
        lastCdOutage = null;
        
        sessionFactory = resolveSessionFactory();
        
        retrieveSystemConfiguration();
        
        setupCallbackHandler();
        // The handler is attached before polling starts, so polled callbacks have somewhere to go
        // from the first poll.
        session.setCallbackHandler(callbackHandler);
        session.startPoll();
        
        
       setupBatchTimer();      
       
       FDebug.println("#C#a#" + firstSubsystem.createConfigString());
    }
    
   
    /**
     * Releases the session, factory and threads if the dispatcher is collected without deactivate
     * being called.
     */
    protected void finalize() {
       deactivate();    
    }    
    
    
    /**
     * Only sets the flag; loops that call checkShutdown then throw ShutdownException, while the
     * session and threads stay up until deactivate.
     */
    public void shutdown() {
	FDebug.println("Dispatcher:Shutdown called");
	shutdown = true;    
    }

    
    public boolean getShutdownFlag() {
	return shutdown;
    }

    
    public CallbackHandler getCallbackHandler() {
	return callbackHandler ;
    }

   
    private void checkShutdown() throws ShutdownException {
	if (shutdown)
	    throw new ShutdownException("Contentmanger shutting down");
    }

    
    public ISubsystem getSystemConfig() {
        return firstSubsystem;    
    }
        
    
    /**
     * Keeps the dispatcher and its current handler on the same configuration; a handler built
     * later in recovery picks up this value from firstSubsystem.
     */
    public void setSystemConfig(ISubsystem config) {
        this.firstSubsystem = config;
        this.callbackHandler.setSystemConfig(config);    
    }

   
    /**
     * Stored as well as applied, so sessions created or recreated later use the new interval.
     */
    public void setCallbackPollInterval(int newCallbackPollIntervalMS) {
	callbackPollIntervalMS = newCallbackPollIntervalMS;
	if (session != null)
	    session.setCallbackPollInterval(newCallbackPollIntervalMS);    
    }

    
    /**
     * Closes the session and the factory's connections when a session id is held, ignoring a
     * SystemException from close, then stops the batch timer and the callback handler and waits
     * for the handler thread to end.
     */
    public void deactivate() {
	
	if(sessionId != -1) {
	    try { 
        	if(session != null) {
        	    session.close();
        	    sessionId = -1;
        	    session = null;
        	}
	    } catch (SystemException e) { /* Ignore */ }
	    
	    if(sessionFactory != null) {
		sessionFactory.closeConnections();
		sessionFactory = null;
	    }
	}
	stopBatchTimer();
	if(callbackHandler != null)
	    callbackHandler.stop();
	if(callbackHandlerThread != null && callbackHandlerThread.isAlive()) {
	    callbackHandlerThread.interrupt();
	    try {
		callbackHandlerThread.join();
	    } catch (InterruptedException e) { /* Ignore */ }
	}
    }

    
    /**
     * Builds a fresh handler from the current callback, mapper, registration flag and
     * configuration and runs it on its own thread. In doRecovery this runs before recreateSession,
     * so it receives the session id that the recreated session will reuse.
     */
    private void setupCallbackHandler() {
	FDebug.println("Dispatcher:setupCallbackHandler");
	callbackHandler = new CallbackHandler(contentCallback,
						  operationIdMapper,
						  registerForCallbacks,
						  firstSubsystem); 
	
	callbackHandler.setSessionId(sessionId);
	callbackHandlerThread = new Thread(callbackHandler);
	callbackHandlerThread.setName("CallbackHandlerThread");
	callbackHandlerThread.start();
    }

    
    private void setupBatchTimer() {
	FDebug.println("Dispatcher:setupBatchTimer");
	batchTimer = new BatchTimer(this, callbackHandler);
	batchTimerThread = new Thread(batchTimer);
	batchTimerThread.setName("BatchTimerThread");
	batchTimerThread.start();
    }

    private void stopCallbackPoll() {
	FDebug.println("Dispatcher::stopCallbackPoll");
	if(session != null)
	    session.stopPoll();
    }

    
    /**
     * Waits in 100 ms steps, with no time limit and no shutdown check, until the handler reports
     * every callback given, then stops it and joins its thread.
     */
    private void stopCallbackHandler() {
	FDebug.println("Dispatcher:stopCallbackHandler");
	while(!callbackHandler.allCallbacksGiven())
	    try { Thread.sleep(100); } catch (InterruptedException e) { /* Ignore */ }
	callbackHandler.stop();
	callbackHandlerThread.interrupt();
	try {
	    callbackHandlerThread.join();
	} catch (InterruptedException e) { /* Ignore */ }
    }

    
    /**
     * Safe to call before the timer exists: each step checks for null or a dead thread.
     */
    private void stopBatchTimer() {
	FDebug.println("Dispatcher:stopBatchTimer");
	if(batchTimer != null)
	    batchTimer.stop();
	if(batchTimerThread != null && batchTimerThread.isAlive()) {
	    batchTimerThread.interrupt();
	    try {
		batchTimerThread.join();
	    } catch (InterruptedException e) { /* Ignore */ }
	}
    }

   
    public int getSessionId() {
        return sessionId;    
    }
    
    
    
    
    
    /**
     * Turns a SystemException from factory creation into a ContentManagerException that names the
     * configured distributors.
     */
    private ISessionFactory resolveSessionFactory() throws ContentManagerException {
	try{
	    return SessionFactory.createSessionFactory(contentDistributors, useSSL);
	} catch(SystemException ex) {
	    throw new ContentManagerException("Could not resolve Contentdistributor. Make sure all Contentdistributors in the ESP installation are listed when creating IDocumentFeeder/IContentManager. Currently listed:" + contentDistributors , ex);
	}
    }

   
    /**
     * Opens the session first, then reuses a configuration cached for this collection in
     * SystemConfigManager. Otherwise it fetches the system ids from the session, parses them,
     * applies suggestCallbackConfig and caches the result; if fetching or parsing fails, a default
     * configuration is used and is not cached.
     */
    void retrieveSystemConfiguration() throws ContentManagerException { 
        // Starts empty so the parse-failure message can always include it.
        String systemConfigStr = "";
        createSession();
        
        firstSubsystem = SystemConfigManager.getConfiguration(collection);	
	if(firstSubsystem != null) {
	    return;    
	}
	
        try {
	    systemConfigStr = getSession().getSystemIds();	
        } catch (SystemException e) {
            FDebug.println("Unable to get system configuration " + e.getMessage() + ".Using default configuration");                      
            firstSubsystem = SystemConfigManager.createDefaultConfig();                      
            return;
        }
        try {                     
            FDebug.println("Got system configuration for collection " + collection + ": " + systemConfigStr);
	    firstSubsystem = SystemConfigParser.parseConfig(systemConfigStr); 
	    firstSubsystem.suggestCallbackConfig();
	    FDebug.println("Using suggested system configuration for collection " + collection + ":" + firstSubsystem.createConfigString());
	    SystemConfigManager.setConfiguration(collection, firstSubsystem);
        } catch (SystemException e) {
            FDebug.println("Unable to parse system configuration " + systemConfigStr + ":" + e.getMessage() + ". Using default configuration");
	    firstSubsystem = SystemConfigManager.createDefaultConfig();
        }
    }
    
    

    
    /**
     * With no session id yet, creates a session and records its id and poll interval; with an id
     * already held, runs doRecovery instead. A SystemException clears session and becomes
     * ContentManagerException; an unknown collection is rethrown with the collection name.
     */
    private void createSession() throws ContentManagerException, UnknownCollectionException, ShutdownException  {
	try{
            if(sessionFactory == null) {
        	sessionFactory = resolveSessionFactory();
            }
            try {
        	if(sessionId == -1) {
        	    session = sessionFactory.create(collection, priority);
                    session.setCallbackPollInterval(callbackPollIntervalMS);
        	    this.sessionId = session.getSessionId();
                } else {
                    FDebug.println("Dispatcher::createSession. Calling doRecovery, sessionId != -1");
                    doRecovery();
        	}                
            } catch(UnknownCollectionException e) {
                throw new UnknownCollectionException("Failed to create session with content distributor. Unknown collection '" + collection + "'");
            }
	}
		
	catch(SystemException e) { 
	    session = null;
	    throw new ContentManagerException("Failed to create session with content distributor:" + e.getMessage()); 
	}
    }
    
    
    /**
     * Retries once a second until it succeeds, closing the old factory and session connections
     * before each attempt and checking shutdown first. The same sessionId is passed to recreate,
     * and the current callback handler is attached before polling restarts. An unknown collection
     * ends the loop by propagating; other failures only log and retry.
     */
    private void recreateSession() throws ShutdownException, UnknownCollectionException {
	FDebug.println("Dispatcher: recreateSession");
	while(true) {
	    if(sessionFactory != null) {
		sessionFactory.closeConnections();
		sessionFactory = null;
	    }
	    if(session != null) {
		session.closeConnections();
		session = null;
	    }
	    checkShutdown();

	    try {
		sessionFactory = resolveSessionFactory();
		session = sessionFactory.recreate(sessionId, collection, priority);
		session.setCallbackPollInterval(callbackPollIntervalMS);
		session.setCallbackHandler(callbackHandler);
		session.startPoll();
		return;
	    } catch(SystemException e) {
		FDebug.println("Dispatcher: RecreateSession failed, SystemException "+ e);
	    } catch(UnknownCollectionException e) {
	        FDebug.println("Dispatcher: RecreateSession failed, UnknownCollectionException" + e);
		throw e;
	    } catch(ContentManagerException e) { 
		FDebug.println("Dispatcher: RecreateSession failed, ContentManagerException" + e);
	    }
	    try {Thread.sleep(1000); } catch (InterruptedException e) { /* Ignore */ }
	}
    }

    
    /**
     * Retries without limit: after each SystemException it waits a second, stops polling and
     * recreates the session; only shutdown or an unknown collection ends the loop without a value.
     */
    private long getLastOperationId(String subsystem) throws ShutdownException, UnknownCollectionException {
	FDebug.println("Dispatcher: GetLastOperationId");	    
	while(true) {
	    checkShutdown();	    

	    try {	
		return session.getLastOperationId(subsystem);
	    } catch(SystemException e) {
		FDebug.println("Dispatcher: GetLastOperationId failed, SystemException " + e);
		try { 
		    Thread.sleep(1000); 
		    stopCallbackPoll();
		    recreateSession();
		} catch (InterruptedException ex) { /* Ignore */ }
	    }
	}
    }

    
    public void registerBatchForCallbacks(String batchId) {
	callbackHandler.registerForCallbacks(batchId);
    }

    
    public void registerForCallbacks(boolean enable) {
        this.registerForCallbacks = enable;
	callbackHandler.setRegisterForCallbacks(enable);
    }

    
    public void setBatchTimeout(int minutes) {
	batchTimer.setBatchTimeout(minutes);
    }

    
    /**
     * A static call on SessionFactory, so the timeout is not held by this dispatcher instance.
     */
    public void setRequestTimeout(int seconds) {
 	SessionFactory.setRequestTimout(seconds);
    }

    
    /**
     * Polls every 100 ms until the handler is complete, pinging the session each time. A false
     * ping or a SystemException starts recovery. Unknown collection, ContentManagerException and
     * interruption end the wait without error; only shutdown propagates.
     */
    public void waitForCompletion() throws ShutdownException {
	FDebug.println("Dispatcher::waitForCompletion");	    
	
	while (!callbackHandler.isComplete()) {
	    checkShutdown();
	    try {
		Thread.sleep(100);
                // getSession may itself open a session or start recovery when none exists.
                boolean alive = getSession().ping();
                if(!alive) {
                    FDebug.println("Dispatcher::waitForCompletion. Ping failed, returned false");
                    doRecovery();
                }
	    } catch(SystemException e) {
		FDebug.println("Dispatcher::waitForCompletion. SystemException " + e);
		try {
		    doRecovery();
		} catch (UnknownCollectionException ex) {
		    return;
		}
		
	    } catch(UnknownCollectionException e) {
                // Unknown collection: give up without further callbacks.
                return;
	    } catch(ShutdownException e) {
		throw e;
	    } catch(ContentManagerException e) {
		return;
	    } catch (InterruptedException e) {
                return;
	    }
	}
    }

    
    /**
     * One-shot form of the check in waitForCompletion: a false ping or SystemException triggers
     * recovery, and other failures are swallowed except shutdown.
     */
    public void checkSession() throws ShutdownException {
	FDebug.println("Dispatcher::checkSession");	
	try {
	    boolean alive = getSession().ping();
	    if (!alive) {
		FDebug.println("Dispatcher::checkSession. Ping failed");
		doRecovery();	
	    }
	} catch(SystemException e) {
	    FDebug.println("Dispatcher::checkSession. SystemException " + e);
	    try {
		doRecovery();	
	    } catch (UnknownCollectionException ex) {
                return;
	    }

	} catch(UnknownCollectionException e) {
            // Unknown collection: give up without further callbacks.
            return;
	} catch(ShutdownException e) {
	    throw e;
	} catch(ContentManagerException e) {
	}
    }

    /**
     * Synchronized so concurrent callers do not rebuild the session and handler at once. The old
     * handler is drained before its active batches are read, so no callbacks are still pending on
     * them.
     */
    private synchronized void doRecovery() 
	throws ShutdownException, UnknownCollectionException {
	FDebug.println("doRecovery");	    
	// After recovery completedOpId is zero again and stays there until the next 1000th send
	// recomputes it.
	batchNo = 0;
	completedOpId = 0L;
	stopBatchTimer();
	stopCallbackPoll();
	stopCallbackHandler();	
	IOperationIdMapper orgOperationIdMapper = operationIdMapper;
	HashMap activeBatchIds = callbackHandler.getActiveBatches();
	setupCallbackHandler();
	recreateSession();
	Map errorsAndWarnings;
	boolean rangeGetOperationStatusSupported = false;
	// Spans every active batch: batches 10 to 19 and 40 to 44 give the range 10 to 44, so the one
	// query also covers operations 20 to 39.
	Pair operationIdRange = getOperationIdRange(activeBatchIds.values());	
	
	// If the distributor rejects a range query, errorsAndWarnings is null and the flag stays
	// false, so each operation is queried on its own later. If the range query fails in another
	// way it also returns null, but the flag is true, so every operation is reported lost.
	if(operationIdRange != null) {
	    try{
		errorsAndWarnings = getOperationStatus(((Long)operationIdRange.getFirst()).longValue(), 
						       ((Long)operationIdRange.getSecond()).longValue());
		rangeGetOperationStatusSupported = true;
	    } catch(UnsupportedMethodException e) { 
		errorsAndWarnings = null;
	    } 
	}
	else {
	    // No active batches: an empty table with the flag set makes the per-subsystem pass add
	    // nothing.
	    errorsAndWarnings = new Hashtable();
	    rangeGetOperationStatusSupported = true;
	}

	Collection subsystems = firstSubsystem.getFinalSubsystems();
	for(Iterator it = subsystems.iterator(); it.hasNext(); ) {
	    doRecovery((String) it.next(), orgOperationIdMapper, activeBatchIds,
		       rangeGetOperationStatusSupported, errorsAndWarnings);
	}
	// The timer is restarted only after all subsystems have been processed.
	setupBatchTimer();
	FDebug.println("#e#" + sessionId);
    }
    
    
    /**
     * Sorts the active batches by the last operation id this subsystem reports. With lastOpId 15:
     * batch 10 to 19 is partly lost (16 to 19), batch 20 to 24 is wholly lost, and batches 5 to 9
     * or 10 to 15 count as completed.
     */
    private void doRecovery(String subsystem, 
			    IOperationIdMapper operationIdMapper,
			    HashMap activeBatchIds, 
			    boolean rangeGetOperationStatusSupported, 
			    Map errorsAndWarnings) 
	throws ShutdownException, UnknownCollectionException {
	FDebug.println("doRecovery from subsystem " + subsystem);
	ArrayList lostBatches = new ArrayList(); 
	ArrayList completedBatches = new ArrayList(); 

	long lastOpId = getLastOperationId(subsystem);
	FDebug.println("Dispatcher: getLastOperationId from " + subsystem + ":" + lastOpId);
	FDebug.println("#r#" + sessionId + "#" +  subsystem + "#" + lastOpId);
	
	FDebug.println("Iterate active batches");
	for(Iterator it = activeBatchIds.values().iterator(); it.hasNext();) {
	    checkShutdown();	    
	    Batch b = (Batch) it.next();
	    if(b.getFirstOperationId() <= lastOpId &&
	       b.getLastOperationId() > lastOpId) {
		FDebug.println("Parts of batch failed: batchId=" 
			       + createBatchId(b.getFirstOperationId(), b.getLastOperationId()) 
			       + ", failed operations:" + (lastOpId+1) + "_" + b.getLastOperationId());
		// Operations 10 to 15 of such a batch keep their real status; only 16 to 19 are treated as
		// lost.
		lostBatches.add(new BatchFailure(b, lastOpId+1, b.getLastOperationId()));
	    } else if(b.getFirstOperationId() > lastOpId) {
		FDebug.println("Batch failed: batchId=" 
			       + createBatchId(b.getFirstOperationId(), b.getLastOperationId()));
		lostBatches.add(new BatchFailure(b, b.getFirstOperationId(), b.getLastOperationId()));
	    } else {
		FDebug.println("Completed batch: batchId=" 
			       + createBatchId(b.getFirstOperationId(), b.getLastOperationId()));
		completedBatches.add(b);
	    }
	}
	
	ArrayList name = new ArrayList();
	name.add(subsystem);
	// Errors and warnings below are kept only when their subsystem is in this list, which starts
	// with this subsystem.
	ArrayList subsystemNames = CallbackTree.getAllSubsystemNames(firstSubsystem, name);

	makeCallbacksCompletedBatches(subsystem, subsystemNames, completedBatches, 
				      operationIdMapper, rangeGetOperationStatusSupported, errorsAndWarnings);
	makeCallbacksLostBatches(subsystem, subsystemNames, lostBatches, 
				 operationIdMapper, rangeGetOperationStatusSupported, errorsAndWarnings); 
    }

    
    /**
     * For each completed batch, gathers the errors and warnings of every operation from first to
     * last into a fresh Status, from the range table or by a query per operation, then hands it to
     * giveCallbacks.
     */
    void makeCallbacksCompletedBatches(String subsystem, 
					       ArrayList subsystemNames, 
					       ArrayList completedBatches, 
					       IOperationIdMapper operationIdMapper,
					       boolean rangeGetOperationStatusSupported, 
					       Map errorsAndWarnings) 
	throws ShutdownException, UnknownCollectionException {
	FDebug.println("Make callbacks completed batches");
	ArrayList operationIdsForErrors;
	Batch b;
	IOperationStatusInfoSet opStatusInfoSet;
	Status status;
	long operationId;
	
	for(Iterator it = completedBatches.iterator(); it.hasNext();) {
	    checkShutdown();	    
	    b = (Batch) it.next();
	    operationIdsForErrors = new ArrayList();
	    opStatusInfoSet = null;
	    
	    status = new Status();
	    for(operationId=b.getFirstOperationId(); operationId<=b.getLastOperationId(); operationId++) {
                if(rangeGetOperationStatusSupported)
                    addErrorsAndWarnings(operationId, subsystem, subsystemNames, operationIdMapper, 
                                         operationIdsForErrors, status, errorsAndWarnings);
                else
                    getOperationStatus(operationId, subsystem, subsystemNames, operationIdMapper,
                                       operationIdsForErrors, status);
	    }
	    giveCallbacks(b, status, subsystem, operationIdsForErrors);
	}
    }

   
    /**
     * For each lost range, every operation not already marked as an error for this subsystem gets
     * a DocumentLost with RESUBMIT; operations the mapper does not know are skipped. Operations
     * before the lost range then get their real status added.
     */
    void makeCallbacksLostBatches(String subsystem,
				      ArrayList subsystemNames, 
				      ArrayList lostBatches, 
				      IOperationIdMapper operationIdMapper,
				      boolean rangeGetOperationStatusSupported, 
                                      Map errorsAndWarnings) 
	throws ShutdownException, UnknownCollectionException {
	FDebug.println("Make callbacks lost batches");
	ArrayList operationIdsForErrors;
	Batch b;
	BatchFailure bf;
	Status status;
	long firstFailedOperationId;
	long lastFailedOperationId;
	long numErrors;	
	ArrayList docErrors;
	ArrayList docWarnings;
	long operationId;
		
	for(Iterator it = lostBatches.iterator(); it.hasNext();) {
	    checkShutdown();	    
	    operationIdsForErrors = new ArrayList();
	    bf = (BatchFailure) it.next();
	    b = bf.getBatch();
	    firstFailedOperationId = bf.getFirstOperationId();
	    lastFailedOperationId = bf.getLastOperationId();
	    // Range 16 to 19 gives 4; it only sizes the error list.
	    numErrors = lastFailedOperationId - firstFailedOperationId + 1;
	    docErrors = new ArrayList((int)numErrors);
	    docWarnings = new ArrayList();
	    
	    for(operationId=firstFailedOperationId; operationId<=lastFailedOperationId; operationId++) {
		try {
		    if (!b.hasError(operationId, subsystem)) {
			docErrors.add(new DocumentLost(operationIdMapper.getDocumentId(operationId).getId(), 0L, Action.RESUBMIT, "Document Lost during feeding", subsystem));
			operationIdsForErrors.add(new Long(operationId));
		    }
		}  
		catch(UnknownOperationId e) {
		    
		}
	    }
	    status = new Status(docErrors, docWarnings);
	    // True only for a partly lost batch; a wholly lost batch has no operations with a known
	    // status.
	    if(firstFailedOperationId > b.getFirstOperationId()) {
		for(operationId=b.getFirstOperationId();operationId<firstFailedOperationId; operationId++) {
                    if(rangeGetOperationStatusSupported)
                        addErrorsAndWarnings(operationId, subsystem, subsystemNames, operationIdMapper,
                                operationIdsForErrors, status, errorsAndWarnings);
                    else
                        getOperationStatus(operationId, subsystem, subsystemNames, operationIdMapper,
                                operationIdsForErrors, status);
		}
	    }	    
	    giveCallbacks(b, status, subsystem, operationIdsForErrors);
	}
    }

    /**
     * Returns null for an empty collection, because the low bound stays at Long.MAX_VALUE, above
     * the high bound.
     */
    private Pair getOperationIdRange(Collection activeBatches) {
	long lowOpId = Long.MAX_VALUE;
	long highOpId = Long.MIN_VALUE;
	
	for(Iterator it = activeBatches.iterator(); it.hasNext();) {
	    Batch b = (Batch)it.next();
	    lowOpId = Math.min(lowOpId, b.getFirstOperationId());
	    highOpId = Math.max(highOpId, b.getLastOperationId());	    
	}
	if (lowOpId > highOpId)
	    return null;
	return new Pair(new Long(lowOpId), new Long(highOpId));
    }	   


    /**
     * Builds a map from operation id to a pair of error and warning lists, grouping each message
     * by its own operation id. After a SystemException it pings the session, recreates it if the
     * ping returns false and returns null; a SystemException from the ping itself is ignored.
     */
    private Map getOperationStatus(long lowOpId, long highOpId) 
	throws UnsupportedMethodException, ShutdownException, UnknownCollectionException {

	try {
	    IOperationStatusInfoSet status = getOperationStatusInfo(lowOpId, highOpId);
	    // No status set, as for an unknown collection, is a failed lookup.
	    if (status == null)
		return null;
	    Hashtable statusHash = new Hashtable();	
	    for(Iterator it = status.getStatus().iterator(); it.hasNext();) {
		IOperationStatusInfo opInfo = (IOperationStatusInfo) it.next();
		Iterator msgIt;
		for(msgIt = opInfo.getErrors().iterator(); msgIt.hasNext();) {
		    IError err = (IError) msgIt.next();
		    long opId = err.getOperationId();
		    Pair p = getErrorsAndWarnings(statusHash, opId);
		    ((ArrayList) p.getFirst()).add(err);
		}		
		for(msgIt = opInfo.getWarnings().iterator(); msgIt.hasNext();) {
		    IWarning war = (IWarning) msgIt.next();
		    long opId = war.getOperationId();
		    Pair p = getErrorsAndWarnings(statusHash, opId);
		    ((ArrayList) p.getSecond()).add(war);
		}

	    }
	    return statusHash;
	} catch (UnsupportedMethodException e) {
	    throw e;	    
	} catch(SystemException e) {
	    try {
		if (!session.ping()) {
		    stopCallbackPoll();
		    recreateSession();
		}
	    } catch (SystemException ex) { /* Ignore */ }
	    return null;
	} 
    }	
    

    
    /**
     * Creates and stores the empty pair on first use, so callers can add to it directly.
     */
    Pair getErrorsAndWarnings(Map statusHash, long opId) {
	Long opIdObj = new Long(opId);
	Pair p = (Pair)statusHash.get(opIdObj);
	if(p == null) {
	    p = new Pair(new ArrayList(), new ArrayList());
	    statusHash.put(opIdObj, p);
	}
	return p;
    }


    /**
     * A null table means no status could be fetched, so the operation is recorded as lost. An
     * operation id is added to operationIdsForErrors once per matching error, so it can appear
     * more than once.
     */
    private void addErrorsAndWarnings(long operationId, String subsystem,
			Collection subsystemNames, IOperationIdMapper operationIdMapper,
			ArrayList operationIdsForErrors, Status status, Map errorsAndWarnings) {

	if(errorsAndWarnings != null) {
	    Pair errAndWar= (Pair)errorsAndWarnings.get(new Long(operationId));

	    if(errAndWar != null) {
		IError err;
		ArrayList errList = (ArrayList)errAndWar.getFirst();
		for(Iterator it = errList.iterator(); it.hasNext(); ) {
		    err = (IError)it.next();
		    if(subsystemNames.contains((err.getSubsystem()))) {
			status.addError(Converter.getInstance().convertError(err, operationIdMapper, null));
			operationIdsForErrors.add(new Long(operationId));
		    }
		}
		
		IWarning war;
		ArrayList warList = (ArrayList)errAndWar.getSecond();
		for(Iterator it = warList.iterator(); it.hasNext(); ) {
		    war = (IWarning)it.next();
		    if(subsystemNames.contains((war.getSubsystem()))) {
			status.addWarning(Converter.getInstance().convertWarning(war, operationIdMapper, null));
		    }
		}
	    }
	} else {
	    try {
		status.addError(new DocumentLost(operationIdMapper.getDocumentId(operationId).getId(), 0L, Action.RESUBMIT, "Unable to get status for document", subsystem));			                     
		operationIdsForErrors.add(new Long(operationId));
	    } catch(UnknownOperationId e) { /* Ignore */}
	}
    }

    /**
     * Per-operation lookup used when range queries are not supported. An operation the mapper does
     * not know adds nothing; a SystemException records the document as lost and may recreate the
     * session.
     */
    private void getOperationStatus(long operationId, String subsystem, 
			ArrayList subsystemNames, IOperationIdMapper operationIdMapper, 
			ArrayList operationIdsForErrors, Status status)
		throws ShutdownException, UnknownCollectionException {
	IOperationStatusInfoSet opStatusInfoSet;
	try {
	    opStatusInfoSet = getOperationStatusInfo(operationId, operationIdMapper.getDocumentId(operationId));
	    if(opStatusInfoSet != null) {
		for (Iterator r= opStatusInfoSet.getStatus().iterator(); r.hasNext();) {
		    IOperationStatusInfo opInfo = (IOperationStatusInfo) r.next();
		    if(subsystemNames.contains(opInfo.getSubsystem())) {
			Status opInfoStatus = (Status) Converter.getInstance().convertStatus(opInfo, operationIdMapper);
			if(opInfoStatus.hasDocumentErrors()) {
			    status.addErrors(opInfoStatus.getDocumentErrors());
			    operationIdsForErrors.add(new Long(operationId));
			}
			if(opInfoStatus.hasDocumentWarnings()) {
			    status.addWarnings(opInfoStatus.getDocumentWarnings());
			}
		    }
		}
	    }
	} catch(UnknownOperationId e) {
	    
	} catch (SystemException e) {			
	    try {
		status.addError(new DocumentLost(operationIdMapper.getDocumentId(operationId).getId(), 0L, Action.RESUBMIT, "Unable to get status for document", subsystem));
		operationIdsForErrors.add(new Long(operationId));
	    } catch(UnknownOperationId ex) {
		
	    }
	    try {
		if (!session.ping()) {
		    stopCallbackPoll();
		    recreateSession();
		}
	    } catch (SystemException ex) { /* Ignore */ }			
	}			    	    
    }

    
    /**
     * Copies this subsystem's outstanding callbacks and stops once the batch is complete. The full
     * status goes to the first callback for this subsystem, or to the last expected one if none
     * match; every other callback gets an empty status. After use, status is replaced by an empty
     * Status so its errors are reported only once. With expected callbacks for X then Y and
     * subsystem Y, X gets the empty status and Y gets the errors.
     */
    public void giveCallbacks(Batch b, IStatus status, String subsystem, Collection operationIdsForErrors) throws ShutdownException {
	IStatus emptyStatus = new Status();
	ArrayList emptyErrorList = new ArrayList();
	ArrayList expectedCallbacks = new ArrayList(b.getUpstreamOutstandingCallbacks(subsystem));
	int numCallbacks = expectedCallbacks.size();
	int i = 0;	

	for(Iterator it = expectedCallbacks.iterator(); it.hasNext();) {
	    checkShutdown();	    
	    CallbackType cb = (CallbackType) it.next();
	    if(b.isCompleted())
		break;
	    i++;										       
            if(cb.getSubsystem().equals(subsystem) || (i == numCallbacks)) {
		giveCallback(cb, b, status, operationIdsForErrors);
		status = new Status();
	    }
	    else
		giveCallback(cb, b, emptyStatus, emptyErrorList);
	}
    }
    

    
    /**
     * Success is decided before the batch is updated. Error operation ids are recorded on the
     * batch for the callback's subsystem, which lets a later lost-batch pass skip them. The status
     * is marked final when this callback completes the batch.
     */
    private void giveCallback(CallbackType type, Batch b, IStatus status, Collection operationIdsForErrors) {
	
	FDebug.println("Dispatcher: Giving callback from API "+type.getSubsystem()+","+type.getState()+","+createBatchId(b.getFirstOperationId(), b.getLastOperationId()) + " errors:" + status.numDocumentErrors());
	FDebug.println("#g#" + sessionId + "#" + type.getSubsystem() + "#" + asString(type.getState()) + "#" + 
		       b.getFirstOperationId() + "#" + b.getLastOperationId() + "#" + 
		       status.numDocumentErrors() + "#" + status.numDocumentWarnings());

	boolean successful = !status.hasDocumentErrors();     
	Long opId;
	for(Iterator it = operationIdsForErrors.iterator(); it.hasNext();) {
	    opId = (Long) it.next();
	    b.addError(opId.longValue(), type.getSubsystem());
	}
	b.callbackReceived(type);

	if(b.isCompleted()) {
	    status.setFinalCallback(true);
	}

        if(type.getState() == SubsystemState.COMPLETED) {
	    contentCallback.completed(
		createBatchId(b.getFirstOperationId(), b.getLastOperationId()),
		type.getSubsystem(),
		successful,
		status);	  
	} else if(type.getState() == SubsystemState.SECURED) {
	    contentCallback.secured(
		createBatchId(b.getFirstOperationId(), b.getLastOperationId()),
		type.getSubsystem(),
		successful,
		status);
	} else {
	    contentCallback.lost(
		createBatchId(b.getFirstOperationId(), b.getLastOperationId()),
		type.getSubsystem(),
		status);
	}
    }

    
    /**
     * Retries once after a SystemException. An unknown collection gives null, and
     * ContentManagerException is wrapped in SystemException. If the retry fails with
     * UnsupportedMethodException or SystemException, the first SystemException is rethrown.
     */
    private IOperationStatusInfoSet getOperationStatusInfo(long lowOpId, long highOpId) throws UnsupportedMethodException, SystemException {
	try {
	    FDebug.println("Dispatcher:getOperationStatusInfo:" + lowOpId + "-" + highOpId);
	    return getSession().getStatus(lowOpId, highOpId);
	} catch(UnsupportedMethodException e) {
	    throw e;	    
	} catch(SystemException e) {
	    try {
		return getSession().getStatus(lowOpId, highOpId);
	    } catch(UnsupportedMethodException ex) {
		throw e;	    
	    } catch(SystemException ex) {
		
		throw e;
	    } catch(UnknownCollectionException ex) {
		return null;
	    } catch(ContentManagerException ex) {
		
		throw new SystemException("", ex);
	    }	    
	} catch(UnknownCollectionException e) {
	    return null;
	} catch(ContentManagerException e) {
	    throw new SystemException("", e);
	}
    }    
    
    
    /**
     * Same single retry as the range form, but a failing retry throws its own SystemException.
     */
    IOperationStatusInfoSet getOperationStatusInfo(long operationId, IDocumentId docId) throws SystemException {
	try {
	    FDebug.println("Dispatcher:getOperationStatusInfo:" + operationId);
	    return getSession().getStatus(operationId, docId);
	} catch(SystemException e) {
	    try {
		return getSession().getStatus(operationId, docId);
	    } catch(SystemException ex) {
		
		throw ex;
	    } catch(UnknownCollectionException ex) {
		return null;
	    } catch(ContentManagerException ex) {
		
		throw new SystemException("", ex);
	    }
	} catch(UnknownCollectionException e) {
	    return null;
	} catch(ContentManagerException e) {
	    throw new SystemException("", e);
	}
    }    

    
    /**
     * Each distributor status is wrapped in a DocumentStatus; communication failure and unknown
     * collection both become ContentManagerException.
     */
    public Collection getDocumentStatus(IDocumentId docId) throws ContentManagerException { 	
	try {
	    IDocumentStatusset docstatusSet = getSession().getDocumentStatus(collection, docId);
	    Collection retVal = new ArrayList(docstatusSet.getDocuments().size());
	    for(Iterator it = docstatusSet.getDocuments().iterator(); it.hasNext();) {
		IDocumentStatus docStatus = (IDocumentStatus) it.next();
		retVal.add(new DocumentStatus(docStatus));		
	    }
	    return retVal;
	} catch(SystemException e) {
	    throw new ContentManagerException("Failed to communicate with contentdistributor " +e.getMessage(), e);
	} catch(UnknownCollectionException e) {
	    throw new ContentManagerException("Unknown collection");
	}
    }    


    /**
     * With a session id already held, createSession runs recovery, so this call can block for as
     * long as recovery takes.
     */
    private ISession getSession() throws ContentManagerException, UnknownCollectionException, ShutdownException {
	if(session == null) 
	    createSession();
	return session;
    }

    
    /**
     * Only update, partial update and remove operations contribute ids, in batch order; any other
     * operation type adds none.
     */
    private Collection exctractDocIds(IOperationSet batch) {	
	Collection retVal = new ArrayList();
	for(Iterator i = batch.getOperations().iterator(); i.hasNext();) {
	    Object o = i.next();
	    if(o instanceof IUpdateOperation) {
		retVal.add(((IUpdateOperation)o).getDoc().getDocId());
	    }
	    else if(o instanceof IPartialUpdateOperation) {
		retVal.add(((IPartialUpdateOperation)o).getDoc().getDocId());
	    }
	    else if (o instanceof IRemoveOperation) {
		retVal.add(((IRemoveOperation)o).getDocId());
	    }
	}
	return retVal;
    }

   
    /**
     * Rejects work after shutdown and stamps completedOpId before submitting. The range comes from
     * the first id and the operation count: first id 100 with 5 operations gives 100 to 104 and
     * the id sessionId_100_104. On a SystemException it recovers and resubmits once; a second
     * SystemException becomes ContentManagerException.
     */
    public String send(IOperationSet batch, ISubsystemIdSet subsystems, Collection finalSubsystemNames) 
	throws ContentManagerException, TimeoutException, UnknownCollectionException, DocumentProcessorsUnavailableException, ShutdownException {

	checkShutdown();	
	updateCompletedOperationId(batch);
	Pair processRet;
	Collection ids = exctractDocIds(batch);
	try {
	    try {
		FDebug.println("Dispatcher: Submitting batch");
		processRet = getSession().process(batch, subsystems);  
		long firstOpId = ((Long) processRet.getFirst()).longValue();
		long lastOpId = firstOpId + batch.getOperations().size()-1;
		FDebug.println("Dispatcher: Submitted batch " + createBatchId(firstOpId, lastOpId));

		FDebug.println("#s#" + sessionId + "#" + 
			       firstOpId + "#" + lastOpId + 
			       getSubsystemLogStr(finalSubsystemNames));
		// Under the session's process lock, the mapper and handler learn the batch before its
		// initial statuses are registered.
		synchronized(getSession().getProcessLock()) {	    
		    operationIdMapper.addOperationSet(firstOpId, ids);     
		    callbackHandler.batchKnown(firstOpId, lastOpId, finalSubsystemNames);
		    makeCallbacks((IOperationStatusInfoSet) processRet.getSecond());
		    lastCdOutage = null;
		    return createBatchId(firstOpId, lastOpId);
		}
	    }  catch(SystemException ex) {
		

		try {
		    FDebug.println("Dispatcher::send. Calling recovery, SystemException " + ex);
		    doRecovery();   
		    FDebug.println("Dispatcher: Submitting batch after recovery");
		    processRet = getSession().process(batch, subsystems);
		    long firstOpId = ((Long) processRet.getFirst()).longValue();
		    long lastOpId = firstOpId + batch.getOperations().size()-1;

		    FDebug.println("Dispatcher: Submitted batch after recovery" + createBatchId(firstOpId, lastOpId));
		    FDebug.println("#s#" + sessionId + "#" + 
				   firstOpId + "#" + lastOpId + 
				   getSubsystemLogStr(finalSubsystemNames));

		    synchronized(getSession().getProcessLock()) {	    
			operationIdMapper.addOperationSet(firstOpId, ids);     
			callbackHandler.batchKnown(firstOpId, lastOpId, finalSubsystemNames);
			makeCallbacks((IOperationStatusInfoSet) processRet.getSecond());
			lastCdOutage = null;
			return createBatchId(firstOpId, lastOpId);
		    }
		} catch(SystemException se) { 
		    throw new ContentManagerException("Could not submit content: " + se);
		} catch (ShutdownException e) {
		    throw e;
		}  
	    } catch (ShutdownException ex) {
		throw ex;
	    }
	} catch(TimeoutException ex) {     
	    FDebug.println("Dispatcher: Batch submission failed, timed out");
	    lastCdOutage = null;
	    throw ex;	    
	} catch(UnknownCollectionException ex) {     
	    FDebug.println("Dispatcher: Batch submission failed, unknown collection");
	    lastCdOutage = null;
	    throw new UnknownCollectionException("Could not submit content,  " + ex + ": " + ex.getMessage());
	} catch(DocumentProcessorsUnavailableException ex) {
	    
	    // The first unavailability only starts the clock. With maxCdOutage at 30000, a repeat 31 s
	    // later clears the clock and runs recovery; the exception is rethrown in every case.
	    if(lastCdOutage == null)
		lastCdOutage = new Date();
	    else {
		if ((System.currentTimeMillis() - lastCdOutage.getTime()) > maxCdOutage) {
		    lastCdOutage = null;
		    FDebug.println("Submit threw exception no_resources for more than " + maxCdOutage + ". Starting recovery");
		    doRecovery();
		    
		}
	    }
	    FDebug.println("Dispatcher: Batch submission failed, docprocs unavailable");
	    throw new DocumentProcessorsUnavailableException("Could not submit content,  " + ex + ": " + ex.getMessage());
	} 
    }
    

    
    /**
     * Each returned operation status is passed to the callback handler for matching against known
     * batches.
     */
    private void makeCallbacks(IOperationStatusInfoSet opSet) {
	for(Iterator it = opSet.getStatus().iterator(); it.hasNext(); ) {
	    IOperationStatusInfo opStatus = (IOperationStatusInfo)it.next();
	    makeCallback(opStatus);
        }
    }

    
    private void makeCallback(IOperationStatusInfo opStatus) {
	callbackHandler.registerCallback(opStatus);
    }

    
    /**
     * On every 1000th call, completedOpId is raised to the handler's lowest operation id, clamped
     * at 0 and never lowered: 500 with a lowest of 730 becomes 730, while a lowest of -1 gives 0
     * and leaves it at 500.
     */
    private void updateCompletedOperationId(IOperationSet batch) {
	batchNo ++;
	if(batchNo == 1000) {
	    batchNo = 0;
	    long newMin = Math.max(0L, callbackHandler.getLowestOperationId());
	    if(newMin > completedOpId)
		completedOpId = newMin;
	}
	batch.setCompletedOpId(completedOpId);
    }

    
    /**
     * Format sessionId_first_last, e.g. 7_100_104.
     */
    public String createBatchId(long first, long last) {       
        return sessionId + "_" + first + "_" + last;
    }

    
    /**
     * Gives "#a,b" for subsystems a and b, appended to the submit log line, or an empty string
     * when there are none.
     */
    private String getSubsystemLogStr(Collection subsystems) {
	if(subsystems.isEmpty()) return "";
	StringBuffer sb = new StringBuffer();
	sb.append("#");
	for(Iterator it = subsystems.iterator(); it.hasNext();) {
	    String s = (String) it.next();
	    sb.append(s);
	    if(it.hasNext())
		sb.append(",");
	}
	return sb.toString();
    }

    
    public IOperationIdMapper getOperationIdMapper() {
	return operationIdMapper;
    }

    
    /**
     * Same three-way split as giveCallback: anything that is not COMPLETED or SECURED maps to
     * "lost".
     */
    public static String asString(SubsystemState  state) {
	if (state == SubsystemState.COMPLETED)
	    return "completed";
	if(state == SubsystemState.SECURED)
	    return "secured";
	return "lost";
    }
}
