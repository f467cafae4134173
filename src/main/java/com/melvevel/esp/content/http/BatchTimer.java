package com.melvevel.esp.content.http;

import com.melvevel.esp.content.config.CallbackType;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentLost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import no.zenlara.util.FDebug;

/**
 * This class handles batches that hasn't received any callbacks, by timing out after a set amount of time.
 */
final class BatchTimer implements Runnable {

	/**
	 * Constructor
	 * 
	 * @param dispatcher
	 *            containing the timer
	 */
	public BatchTimer(Dispatcher dispatcher, CallbackHandler callbackHandler) {
		// Checks active batches at each interval and issues timeout callbacks for known batches
		// that have not completed.
		this.dispatcher = dispatcher;
		this.callbackHandler = callbackHandler;
		isStopped = false;
	}

	/**
	 * Implementation of the thread
	 */
	@Override
	public void run() {
        int debugCount = 0;
		while (!isStopped()) {
			try {
				// A stop is seen only after this sleep, unless the thread is interrupted.
				Thread.sleep(checkInterval);
                debugCount++;
               
                // A count above 5 means the handler is logged every 6th check, about every 6
                // minutes with defaults.
                if(debugCount > debugInterval) {                
                    //Log contents of the callback handler
                    if(callbackHandler != null)
                        callbackHandler.logCallbackHandlerContent();
                    
                    debugCount = 0; // reset counter
                }
                
				checkBatches();
			} catch (InterruptedException ie) {
				break;
			} 
		}
	}

	/**
	 * Sets the timeout of the batches
	 * 
	 * @param minutes
	 *            the timeout of the batches in minutes
	 */
	public void setBatchTimeout(int minutes) {
		// Stored in seconds, so 30 minutes becomes 1800.
		batchTimeoutInterval = minutes * 60;
	}

	/**
	 * Checks if the thread received a stop command
	 * 
	 * @return true if the thread has received a stop command
	 */
	public synchronized boolean isStopped() {
		return isStopped;
	}

	/**
	 * Makes the thread stop
	 */
	public synchronized void stop() {
		isStopped = true;
	}

    /**
     * Checks the submitted batches for timeouts. Reports callbacks to the callback handler according to timeout policy.
     */
    public void checkBatches() {
    	ArrayList batchesToRemove = new ArrayList();
    	// Removals are collected and done after the loop, so the map being iterated is not changed
    	// under its iterator.
    	synchronized(callbackHandler) {

    		Iterator it = callbackHandler.getActiveBatches().values().iterator();
    		Date curTime = new Date();

    		while (it.hasNext() && !isStopped()) {

    			Batch b = (Batch) it.next();
    			Date submitTime = b.getSubmittedTime();
    			// Uses whole seconds and a strict comparison, so with the default a batch times
    			// out at 3601 s.
    			long pollDiff = (curTime.getTime() - submitTime.getTime()) / 1000;

    			if (pollDiff > batchTimeoutInterval) {
    				// Generate timeout errors
    				if (b.isKnown()) {
    					if(!b.isCompleted()) {
    						//Timeout the documents that didn't respond for the subsystems not responding
    						
    						for (Iterator cbIt = b.getFirstOutstandingCallbacks().iterator(); cbIt.hasNext();) {
    							CallbackType ct = (CallbackType) cbIt.next();
    						
    							Collection errors = generateErrors(b, ct.getSubsystem());
    							Status status = new Status(errors, new ArrayList(0));
    							callbackHandler.giveCallback(b.getFirstOperationId(), b.getLastOperationId(), ct, status);
    							FDebug.println(
    									new StringBuffer().append("#t#").append(dispatcher.getSessionId()).append("#").append(
    											ct.getSubsystem()).append("#").append(Dispatcher.asString(ct.getState())).append("#").append(b.getFirstOperationId()).append("#").append(
    													b.getLastOperationId()).append("#").append(status.numDocumentErrors()).append("#").append(
    															status.numDocumentWarnings()).toString());
    						}
    						FDebug.println("BatchTimer: Batch '" + dispatcher.getSessionId() + "_" + b.toString() + "' timed out");
    					}
    				} else {
    					batchesToRemove.add(b);
    				}
    			}
            }
    		for(Iterator removeIt = batchesToRemove.iterator();removeIt.hasNext();) {
    			callbackHandler.removeBatch(((Batch)removeIt.next()).getFirstOperationId());
    		}
    	}
    }

	/**
	 * Returns errors to report for timed out documents
	 * 
	 * @param b
	 *            the timed out batch
	 * @param subsystem
	 *            the subsystem that didn't respond
	 * @return the timeout errors
	 */
	private Collection generateErrors(Batch b, String subsystem) {

		// Capacity is one less than the inclusive count, e.g. 100..149 holds up to 50 errors; it
		// is only a hint.
		ArrayList errors = new ArrayList((int) (b.getLastOperationId() - b.getFirstOperationId()));
		for (long i = b.getFirstOperationId(); i <= b.getLastOperationId(); i++) {
			// addError marks each reported operation, so later checks do not report it again for
			// the same subsystem.
			if (!b.hasError(i, subsystem)) {
				try {
					// Operations whose id is no longer mapped are skipped without an error.
					errors.add(new DocumentLost(dispatcher.getOperationIdMapper().getDocumentId(i).getId(), 0,
							Action.RESUBMIT, "Document Operation Timed Out", subsystem));
					b.addError(i, subsystem);
				} catch (UnknownOperationId e) {
					// operation id is no longer mapped, skip it
				}
			}
		}

		return errors;
	}

	private Dispatcher dispatcher; // the timed out batches dispatcher

	private boolean isStopped; // true if the thread is stopped

	private int checkInterval = 60000; // the interval to check if a batch has timed out. Default is set to 1 min

	private int batchTimeoutInterval = 3600; // the interval of a batch to timeout in sec (default is 1h)
    private int debugInterval = 5; //Number of checkInterval's between how often datastructure is logged.

    private CallbackHandler callbackHandler = null;

}
