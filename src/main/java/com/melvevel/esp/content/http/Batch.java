package com.melvevel.esp.content.http;

import com.melvevel.esp.content.config.CallbackType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Batch Used to keep track of batches
 */
final class Batch {

	/**
	 * Tracks one submitted operation-id range and delegates callback bookkeeping to its
	 * CallbackTree. A new batch starts not known.
	 */
	public Batch(long firstOperationId, long lastOperationId, CallbackTree callbackTree) {
		this.firstOperationId = firstOperationId;
		this.lastOperationId = lastOperationId;
		// BatchTimer measures the timeout from this construction time.
		submittedTime = new Date();
		isKnown = false;
        this.callbackTree = callbackTree;
	}

	public long getFirstOperationId() {
		return firstOperationId;
	}

	public long getLastOperationId() {
		return lastOperationId;
	}

	public Date getSubmittedTime() {
		return submittedTime;
	}

	public boolean isKnown() {
		return isKnown;
	}

	public void setIsKnown(boolean val) {
		isKnown = val;
	}

	public void setCallbackTree(CallbackTree callbackTree) {
		this.callbackTree = callbackTree;
	}

	public void callbackReceived(CallbackType callback) {
        callbackTree.callbackReceived(callback);
	}

	public void lostCallbackReceived(String subsystem) {
        callbackTree.lostCallbackReceived(subsystem);
	}

	public boolean expectsCallback(CallbackType callback) {
        return callbackTree.expectsCallback(callback);
	}
	
	/**
	 * Fetch the callbacks the batch is waiting on
	 * 
	 * @return the outstanding callbacks
	 */
	public Collection getOutstandingCallbacks() {
		return callbackTree.getOutstandingCallbacks();
	}

	/**
	 * Fetch the upstream callbacks the batch is waiting on for the given subsystem
	 * 
	 * @return the upstream callbacks
	 */
	Collection getUpstreamOutstandingCallbacks(String subsystem) {
        return callbackTree.getUpstreamOutstandingCallbacks(subsystem);
	}

	/**
	 * @return the first outstanding callback(s) of the tree
	 */
    Collection getFirstOutstandingCallbacks() {
        return callbackTree.getFirstOutstandingCallbacks();
    }
	
	/**
	 * Add an callback that is currently uknown to the batch
	 * 
	 * @param callback
	 *            the unknown callback
	 */
	public void addUnknownCallback(Callback callback) {
		// The list is created lazily. getUnknownCallbacks returns null if none were added or after
		// clearUnknownCallbacks.
		if (unknownCallbacks == null) {
			unknownCallbacks = new ArrayList();
		}
		unknownCallbacks.add(callback);
	}

	/**
	 * Clear all unknown callbacks
	 */
	public void clearUnknownCallbacks() {
		unknownCallbacks = null;
	}

	/**
	 * Fetch the unknown callbacks
	 * 
	 * @return the unknown callbacks
	 */
	public Collection getUnknownCallbacks() {
		return unknownCallbacks;
	}

	/**
	 * Add an error to the batch
	 * 
	 * @param operationId
	 *            the operationId for the document operation that failed
	 * @param subsystem
	 *            the subsystem that generated the error
	 */
	public void addError(long operationId, String subsystem) {
        // Boxes the id and forwards it to the Long overload.
        addError(new Long(operationId), subsystem);
	}

    public void addError(Long operationId, String subsystem) {
        callbackTree.addError(operationId, subsystem);
    }
    
    public void addErrors(Collection errs, String subsystem) {
        callbackTree.addErrors(errs, subsystem);
    }
    
	/**
	 * See if the batch has an error regarding a operation id for a subsystem
	 * 
	 * @param operationId
	 *            the operation id
	 * @param subsystem
	 *            the subsystem
	 * @return true if the batch has reported an error for the provided operation id and subsystem
	 */
	public boolean hasError(long operationId, String subsystem) {
        return callbackTree.hasError(operationId, subsystem);
	}
    
	/**
	 * @return true if the batch is completed
	 */
	public boolean isCompleted() {
        return callbackTree.completed();
	}

	/**
	 * @return a string representation of the batch (not including any dispatcher sessionId).
	 */
	public String toString() {
		// For example "100_149". BatchTimer logs it after the session id.
		return new StringBuffer().append(firstOperationId).append("_").append(lastOperationId).toString();
	}

	/**
	 * The range is inclusive at both ends; BatchTimer walks first through last.
	 */
	private long firstOperationId; // the id of the first operation of the batch
	private long lastOperationId; // the id of the last operation of the batch
    
    private Date submittedTime; // the time the batch was submitted
    private boolean isKnown; // set to true if the batch its internal id and all its callback are known
    private ArrayList unknownCallbacks; // the callbacks the batch receieves before the id is known
    private CallbackTree callbackTree; // stores callback status of outstanding and received callbacks

}
