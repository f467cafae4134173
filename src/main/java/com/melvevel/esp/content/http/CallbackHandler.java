/*
 * Tracks callback progress for each batch in one session and hands operation status callbacks to
 * an IContentCallback receiver on a worker thread. registerCallback filters incoming status infos
 * against the expected callback list. It then either queues them, when the batch is known, or
 * parks them on the batch until batchKnown or registerForCallbacks marks it known and flushes them
 * to the queue. run dequeues each callback and dispatchCallback advances the batch's callback
 * tree, flags the final callback, and drops finished batches before calling secured, completed or
 * lost outside the lock. Batches are keyed by first operation id, and final subsystem names
 * reported ahead of registration wait in a side map until one lookup consumes them.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.IContentCallback;
import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.config.CallbackType;
import com.melvevel.esp.content.config.ISubsystem;
import com.melvevel.esp.content.config.SubsystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import no.zenlara.messages.documentmessages.IOperationStatusInfo;
import no.zenlara.messages.documentmessages.operation_state;
import no.zenlara.util.FDebug;
import no.zenlara.util.QueueInterruptedException;
import no.zenlara.util.SynchronizedQueue;

/**
 * The Runnable side only consumes the queue; the public mutators synchronize on this instance, so
 * batch bookkeeping and the receiver thread share one monitor.
 */
final class CallbackHandler implements Runnable {
    private ISubsystem firstSubsystem;
    /**
     * Snapshot from firstSubsystem, refreshed by setSystemConfig and once more on the first
     * registerCallback.
     */
    private Collection expectedCallbacklist;
    /**
     * Stays -1 until setSessionId is called, and it prefixes every batch id string, so early ids
     * look like "-1_5_9".
     */
    private int sessionId = -1;
    /**
     * Maps the Long first operation id to its Batch. Both known batches and batches created only
     * from early callbacks live here, told apart by isKnown.
     */
    private HashMap knownBatchIds = new HashMap();
    
    /**
     * Notified by updateKnownBatchesStatus and handed out by GetAnyActiveBatchesLock so outside
     * code can wait on it.
     */
    private Object anyActiveBatchesLock = new Object();
    /**
     * Final subsystem names stored by batchKnown while registration is enabled, keyed by first
     * operation id; getFinalSubsystemNames removes each entry when it reads it.
     */
    private HashMap finalSubsystemMap = new HashMap();
    private boolean registerForCallbacks;
    private SynchronizedQueue submittableCallbacks;
    
    private IContentCallback cb;
    private IOperationIdMapper operationIdMapper;
    
    /**
     * Time of the last periodic dump made by isComplete.
     */
    private Date lastLogCallbackHandlerContent;
    /**
     * Makes registerCallback refresh the expected list on its first call only.
     */
    private boolean firstCallback;
    
    public CallbackHandler(IContentCallback cb, IOperationIdMapper operationIdMapper, boolean registerForCallbacks, ISubsystem firstSubsystem) {
        this.registerForCallbacks = registerForCallbacks;
        submittableCallbacks = new SynchronizedQueue(true);
        this.cb = cb;
        this.operationIdMapper = operationIdMapper;
        this.firstSubsystem = firstSubsystem;
        // firstSubsystem must be non-null here, because the list refresh dereferences it.
        this.updateExpectedCallbackList();
        this.lastLogCallbackHandlerContent = new Date();
        this.firstCallback = true;
    }
    
    public synchronized void setSystemConfig(ISubsystem firstSubsystem) {
        this.firstSubsystem = firstSubsystem;
        updateExpectedCallbackList();
    }
    
    private void updateExpectedCallbackList() {
        this.expectedCallbacklist = this.firstSubsystem.getExpectedCallbackList();        
    }
    
    public synchronized void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
    
    public synchronized void setRegisterForCallbacks(boolean enable) {
        this.registerForCallbacks = enable;
    }    
    
    /**
     * Interrupting the queue makes a blocked dequeue throw QueueInterruptedException, which ends
     * run.
     */
    public void stop() {
        submittableCallbacks.interrupt();
    }

    public void run() {
        Callback callback;
        // The loop exits on a thread interrupt or a queue interruption, and each dequeued callback
        // is dispatched with removeBatch set.
        while (!Thread.interrupted()) {
            try {
                callback = (Callback)submittableCallbacks.dequeue();
                this.dispatchCallback(callback, true);
            }
            catch (QueueInterruptedException ei) {
                break;
            }
        }
    }
    
    /**
     * Callbacks from registerCallback carry no status, so one is built here from the raw status
     * info through the operation id mapper. Batch bookkeeping happens under this lock, and the
     * receiver is called afterwards without it, so a slow receiver does not block registerCallback
     * or batchKnown.
     */
    public void dispatchCallback(Callback callback, boolean removeBatch) {
        if (callback.getStatus() == null) {
            callback.setStatus(Converter.getInstance().convertStatus(callback.getOpStatusInfo(), operationIdMapper));
        }
        // Only document errors make the callback unsuccessful; warnings do not.
        boolean successful = (callback.getStatus().hasDocumentErrors() != true);
        
        synchronized (this){
            // Looks the batch up by first operation id, the same key createBatch stores under.
            Long batchId = new Long(callback.getFirstOperationId());
            Batch b = (Batch)(knownBatchIds.get(batchId));
            if (b != null) {
                if (callback.getOpStatusInfo() != null)
                    b.addErrors(callback.getOpStatusInfo().getErrors(), callback.getType().getSubsystem());
                // if we get a lost subsystem callback, remove all outstanding callbacks for that subsystem
                if (callback.getType().getState() == SubsystemState.LOST)
                    b.lostCallbackReceived(callback.getType().getSubsystem());
                else
                    b.callbackReceived(callback.getType());
                // If the last callback has been given, remove the batch from the active batch list
                // before the callback is sent to the API user.
                if (b.isCompleted()) {
                    // Set before the receiver is called, so the receiver sees which callback
                    // closes the batch.
                    callback.getStatus().setFinalCallback(true);
                    if (removeBatch)
                        knownBatchIds.remove(batchId);
                    // The mapper entries for the whole operation range are released even when
                    // removeBatch is false.
                    operationIdMapper.removeOperationSet(callback.getFirstOperationId(), callback.getLastOperationId());
                }
            }
            else
                FDebug.println("CallbackHandler: Callback on unknown batch " + callback.getBatchId());                
        }
        
        if (callback != null && callback.getType() != null && callback.getStatus() != null)
            FDebug.println("CallbackHandler: Giving callback from API queue " + callback.getType().getSubsystem() + "," + callback.getType().getState() + "," + callback.getFirstOperationId() + "," + callback.getLastOperationId() + 
                     " errors:" + callback.getStatus().getDocumentErrors().size() + " warnings:" + callback.getStatus().getDocumentWarnings().size());

        // SECURED and COMPLETED pass the success flag and LOST does not. An exception from the
        // receiver is logged and swallowed so the worker thread keeps running.
        try {
            if (callback.getType().getState() == SubsystemState.SECURED)        
                cb.secured(callback.getBatchId(), callback.getType().getSubsystem(), successful, callback.getStatus());
            else if (callback.getType().getState() == SubsystemState.COMPLETED)
                cb.completed(callback.getBatchId(), callback.getType().getSubsystem(), successful, callback.getStatus());
            else if (callback.getType().getState() == SubsystemState.LOST)
                cb.lost(callback.getBatchId(), callback.getType().getSubsystem(), callback.getStatus());
        } catch (Exception ex) {
            FDebug.println("CallbackHandler:Dispatchcallback -  Receiver threw exception:" + ex.toString());
        }        
    }
        
    
    
    /**
     * Notifies one waiter only when the map holds exactly one batch. For example, createBatch on
     * an empty map brings the size to 1 and notifies, while adding a second batch brings it to 2
     * and does not.
     */
    public void updateKnownBatchesStatus() {
        synchronized (anyActiveBatchesLock) {
             if (knownBatchIds.size() == 1) {
                    anyActiveBatchesLock.notify();
            }
        }      
    }    
    
    
    
    /**
     * Turns a raw status info into a Callback. It then either queues the callback for a known
     * batch or holds it on a batch that is not yet known, creating that batch if needed.
     */
    public void registerCallback(IOperationStatusInfo opStatus) {        
        if (firstCallback) {
            synchronized (this) {
                this.updateExpectedCallbackList();                
                firstCallback = false;
            }
        }
        
        long batchId = opStatus.getFirstOpId();        
        // For example, session 7 with operations 100 to 149 gives "7_100_149".
        String batchIdStr = createBatchId(opStatus.getFirstOpId(), opStatus.getLastOpId());
        String subsystem = opStatus.getSubsystem();
        operation_state state = opStatus.getState();
        
        // convertState maps every state other than COMPLETED or SECURED to LOST.
        CallbackType callbackType = new CallbackType(subsystem, this.convertState(state));

        // Types missing from the expected list are dropped, but LOST always passes so a lost
        // subsystem is still reported.
        if (!expectedCallbacklist.contains(callbackType) && callbackType.getState() != SubsystemState.LOST) {
            FDebug.println(  "CallbackHandler: Ignore callback " + subsystem + ":" + asString(state) + "" + batchIdStr + " errors:" + opStatus.getErrors().size() + " warnings:" + opStatus.getWarnings().size());
            FDebug.println("#c#" + sessionId + "#" + opStatus.getSubsystem() + "#" + asString(opStatus.getState()) + "#" + opStatus.getFirstOpId() + "#" + opStatus.getLastOpId() + "#" + opStatus.getErrors().size() + "#" + opStatus.getWarnings().size());

            return;
        }
        
        FDebug.println( "CallbackHandler: Got callback " + subsystem + ":" + asString(state) + " " + batchIdStr + " errors:" + opStatus.getErrors().size() + " warnings:" + opStatus.getWarnings().size());                                    

        // The status is left null and filled in later by dispatchCallback.
        Callback callback = new Callback(batchIdStr, opStatus.getFirstOpId(), opStatus.getLastOpId(), callbackType, null, opStatus);
       
        synchronized (this) {
            Batch b = (Batch)(knownBatchIds.get(new Long(batchId)));  
            /*
             * If the batch is KNOWN: queue the callback for the API user if the batch
             *                        expects it (or it is a lost callback).
             * Otherwise: create the batch if needed and keep the callback as an unknown
             *            callback until the batch becomes known.
             */
            
            if (b != null && b.isKnown()) {
                FDebug.println("#c#" + sessionId + "#" + opStatus.getSubsystem() + "#" + asString(opStatus.getState()) + "#" + opStatus.getFirstOpId() + "#" + opStatus.getLastOpId() + "#" + opStatus.getErrors().size() + "#" + opStatus.getWarnings().size());
                Date now = new Date();
                FDebug.println(now.toString() + ":Time for " + batchIdStr + " " + subsystem + ":" + asString(state) + " callback: " + (now.getTime() - b.getSubmittedTime().getTime()) / 1000);
                // A known batch forwards only types its callback tree still expects, plus LOST.
                if (b.expectsCallback(callbackType) || callbackType.getState() == SubsystemState.LOST) {
                    // If the batch is known and we're expecting this callback, give it to the listeners
                    try {
                        submittableCallbacks.enqueue(callback);                                            
                    } catch (QueueInterruptedException eq) {}
                } else  {
                    FDebug.println("Batch " + batchIdStr + " ignoring callback " + subsystem + " " + asString(state));
                }
            } else {
                // Batch not known yet - keep the callback with the batch
                FDebug.println( "CallbackHandler: Callback on unknown batch:" + subsystem + ":" + asString(state) + " " + batchIdStr + " errors:" + opStatus.getErrors().size() + " warnings:" + opStatus.getWarnings().size());
                FDebug.println("#u#" + sessionId + "#" + opStatus.getSubsystem() + "#" + asString(opStatus.getState()) + "#" + opStatus.getFirstOpId() + "#" + opStatus.getLastOpId() + "#" + opStatus.getErrors().size() + "#" + opStatus.getWarnings().size());
                
                // The batch picks up any final subsystem names stored earlier by batchKnown,
                // consuming them; without names, the default tree from firstSubsystem is used.
                if (b == null) {
                    // We only know about this batch because we received a callback for it,
                    // so create it here.
                    ArrayList finalSubsystems = this.getFinalSubsystemNames(opStatus.getFirstOpId());
                    b = createBatch(opStatus.getFirstOpId(), opStatus.getLastOpId(), finalSubsystems );
                }
                // Held callbacks pass the same filter as callbacks on known batches.
                if (b.expectsCallback(callbackType) || callbackType.getState() == SubsystemState.LOST) {
                    // Queue the callback until the batch is registered as known.
                    b.addUnknownCallback(callback);
                }
            }
        }
    }
    
    /**
     * With registration disabled the batch becomes known at once. With it enabled, only non-empty
     * name collections are kept, for registerForCallbacks to pick up later.
     */
    public synchronized void batchKnown(long firstOperationId, long lastOperationId, Collection finalSubsystemNames) {
        
        // When registering for callbacks is enabled, batches are registered through
        // registerForCallbacks; only the final subsystem names are stored here.
        if (!registerForCallbacks) {
            batchKnownInternal(firstOperationId, lastOperationId, finalSubsystemNames);
        } else {
            if (finalSubsystemNames != null &&  finalSubsystemNames.size() > 0) {
                this.finalSubsystemMap.put(new Long(firstOperationId), finalSubsystemNames);
            }
        }                                       
    }
    
    /**
     * Parses ids in the createBatchId form, so "7_100_149" gives first 100 and last 149. The
     * session part is not compared with sessionId. Ids without exactly three parts or with
     * non-numeric parts are ignored silently.
     */
    public synchronized void registerForCallbacks(String batchId) {
        if (! registerForCallbacks)
            return;
        // Decode batchID to retrieve the operation Ids
        String[] opIds = batchId.split("_"); 
        if (opIds.length != 3)
            return;
        long firstOperationId;
        long lastOperationId;
        try {
            // new Long(String) throws NumberFormatException on bad digits, and the value is
            // auto-unboxed into the long.
            firstOperationId = new Long(opIds[1]);
            lastOperationId = new Long(opIds[2]);                
        } catch (NumberFormatException e) {
            return;
        }
                
        // Yields null when batchKnown stored no names for this id, which leads to the default
        // tree.
        batchKnownInternal(firstOperationId, lastOperationId, this.getFinalSubsystemNames(firstOperationId));        
    }
    
    /**
     * Callers hold this instance's lock, so flushing held callbacks and setting the known flag
     * happen with no registerCallback running in between.
     */
    private void batchKnownInternal(long firstOperationId, long lastOperationId, Collection finalSubsystemNames) {
                       
        Batch b = (Batch)knownBatchIds.get(new Long(firstOperationId));
        if (b == null) {
            b = this.createBatch(firstOperationId, lastOperationId, finalSubsystemNames);
            
        } else {
            // The batch was made from an early callback, before its final subsystem names were
            // known; its held callbacks are not yet applied, so the tree can still be replaced.
            if (!b.isKnown() && finalSubsystemNames != null && finalSubsystemNames.size() > 0)
                b.setCallbackTree(this.createCallbackTree(finalSubsystemNames, (int)(lastOperationId - firstOperationId + 1)));
            // Batch already exist, check for unknown callbacks. Queue any callbacks that
            // are known by the batch.
            Collection unknownCallbacks = b.getUnknownCallbacks();
            // Held callbacks move to the queue in arrival order, and the loop stops if the queue
            // is interrupted.
            if (unknownCallbacks != null) {
                Iterator it = unknownCallbacks.iterator();
                Callback c = null;
                while (it.hasNext()) {
                    c = (Callback)it.next();
                    try {
                        submittableCallbacks.enqueue(c);
                    } catch (QueueInterruptedException e) {
                        break;
                    }
                }
                b.clearUnknownCallbacks();
            }
        }
                
        // This batch is now designated as known (i.e. to be given callbacks).
        b.setIsKnown(true);                    
    }
    
    private Batch createBatch(long firstOpId, long lastOpId, Collection finalSubsystems) {
        // The tree covers lastOpId - firstOpId + 1 documents, and the batch replaces any entry
        // already stored under the same first id.
        Batch b = new Batch(firstOpId, lastOpId,this.createCallbackTree(finalSubsystems, (int)(lastOpId - firstOpId + 1)));
        knownBatchIds.put(new Long(firstOpId),b);
        
        this.updateKnownBatchesStatus();
        
        return b;
    }

    /**
     * The names can be read once per id, because the entry is removed on read. This method does
     * not lock by itself; its callers are synchronized.
     */
    ArrayList getFinalSubsystemNames(long firstOperationId) {
        Long id = new Long(firstOperationId);
        ArrayList subsystemNames = (ArrayList)this.finalSubsystemMap.get(id);
        if (subsystemNames != null) {
            this.finalSubsystemMap.remove(id);
            return subsystemNames;
        }        
        return null;
    }    
    
    /**
     * A null or empty name collection picks the constructor without final subsystem names.
     */
    CallbackTree createCallbackTree(Collection finalSubsystemNames, int numDocs) {
        if (finalSubsystemNames == null || finalSubsystemNames.size() == 0) {
            return new CallbackTree(firstSubsystem, numDocs);
        } else {
            return new CallbackTree(firstSubsystem, numDocs, finalSubsystemNames);
        }
    }
    
    /**
     * Counts only queued callbacks; a callback already dequeued but still being dispatched is not
     * included.
     */
    public synchronized boolean allCallbacksGiven() {
        return (submittableCallbacks.size() == 0? true: false);
    }
    
    public synchronized void removeBatch(long firstOperationId) {
        knownBatchIds.remove(new Long(firstOperationId));
    }
    
    /**
     * Returns the internal map itself, so callers see later changes and do not take this
     * instance's lock.
     */
    public HashMap getActiveBatches() {
        return knownBatchIds;
    }
    
    public Object GetAnyActiveBatchesLock() {
        return anyActiveBatchesLock;
    }
    
    /**
     * Returns 0 for an empty map, otherwise the smallest key. Keys 100, 40 and 250 give 40, and
     * batches not yet known are counted too.
     */
    public synchronized long getLowestOperationId() {
        long minOpId = Long.MAX_VALUE;
        if (knownBatchIds.isEmpty()) {
            return 0;
        }
        
        Iterator it = knownBatchIds.keySet().iterator();
        Long opId;
        while (it.hasNext()) {
            opId = (Long)it.next();
            minOpId = Math.min(opId.longValue(), minOpId);                
        }
        
        return minOpId;
    }

    public synchronized boolean isComplete() {
        // Measures the seconds since the last dump; above 300 the content is logged, so frequent
        // polling logs at most once every five minutes.
        long lastLogDiff = (new Date().getTime() - this.lastLogCallbackHandlerContent.getTime())/1000;
        boolean doLog = false;
        if (lastLogDiff > 300) {
            doLog = true;
            this.lastLogCallbackHandlerContent = new Date();
        }
                    
        if (doLog) {
            FDebug.println("Callbackhandler isComplete:");
            this.logCallbackHandlerContent();
        }
        
        // If there are known batches left at this session, we are not
        // complete with the sync & event dispatch
        Batch b;
        // Only batches marked known hold back completion; batches created only from early
        // callbacks do not.
        Iterator it = knownBatchIds.values().iterator();
        while (it.hasNext()) {
            b = (Batch)it.next();
            if (b.isKnown()) {
                if (doLog)
                    FDebug.println("CallbackHandler: isComplete. Batch " + createBatchId(b.getFirstOperationId(), b.getLastOperationId()) + " is known, returning false");
                return false;
            }                    
        }
        
        if (doLog)
            FDebug.println("CallbackHandler: isComplete - Returning true");
        return true;    
    }

    /**
     * Enqueues a callback with the given status and no raw status info, so dispatchCallback skips
     * the conversion and error merging. status must be non-null because the log line reads its
     * error count.
     */
    public void giveCallback(long firstOperationId, long lastOperationId, CallbackType type, IStatus status) {
        FDebug.println("CallbackHandler: Giving timeout callback from API " + type.getSubsystem() + "," + type.getState() + "," + createBatchId(firstOperationId, lastOperationId) + " errors:" + status.numDocumentErrors());
        try {
            submittableCallbacks.enqueue(new Callback(createBatchId(firstOperationId, lastOperationId), firstOperationId, lastOperationId, type, status, null));
        }
        catch (QueueInterruptedException e) {}                    
    }
    
    /**
     * Dumps each batch with its outstanding callback types and any callbacks still held for it.
     */
    public synchronized void logCallbackHandlerContent () {
        FDebug.println("CallbackHandler:  Active Batches, session" + this.sessionId);
        
        Iterator it = this.getActiveBatches().values().iterator();
        Batch b;
        FDebug.println("Number of active batches:" + getActiveBatches().size() + ".");
        while (it.hasNext()){
            b = (Batch)it.next();
            FDebug.println("  Batch:" + createBatchId(b.getFirstOperationId(), b.getLastOperationId()) + " IsKnown:" + b.isKnown() + " Submitted:" +  b.getSubmittedTime() +  ".  Missing Callbacks:");
            Iterator cbIt = b.getOutstandingCallbacks().iterator();
            while (cbIt.hasNext()) {
                FDebug.println("     Callback:" + ((CallbackType)cbIt.next()).toString());
            }
            if (b.getUnknownCallbacks() != null && b.getUnknownCallbacks().size() > 0 ) {
                cbIt = b.getUnknownCallbacks().iterator();
                FDebug.println("  Unknown callbacks:");
                while (cbIt.hasNext()) {
                    FDebug.println("      Callback:" + ((Callback)cbIt.next()).getType().toString());
                }
            }
        }        
    }
    
    /**
     * Builds the session_first_last form that registerForCallbacks parses back.
     */
    private String createBatchId(long first, long last) {
        return sessionId + "_" + first + "_" + last;
    }
    
    /**
     * Anything other than COMPLETED or SECURED, including null, becomes LOST.
     */
    private SubsystemState convertState(operation_state state) {
        if (state == operation_state.COMPLETED)
            return SubsystemState.COMPLETED;
        else if (state == operation_state.SECURED)
            return SubsystemState.SECURED;
        else
            return SubsystemState.LOST;
    }
    
    /**
     * Uses the same fallback as convertState, so a state that maps to LOST is logged as "lost".
     */
    private String asString(operation_state state) {
        if (state == operation_state.COMPLETED)
            return "completed";
        else if (state == operation_state.SECURED)
            return "secured";
        else
            return "lost";
    }
    
}
