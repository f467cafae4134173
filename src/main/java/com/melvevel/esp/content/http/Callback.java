package com.melvevel.esp.content.http;

import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.config.CallbackType;

import no.zenlara.messages.documentmessages.IOperationStatusInfo;

/**
 * Class used for objects that holding all the info needed to send callbacks to the application
 */
final class Callback {

	/**
	 * Constructor
	 * 
	 * @param firstOperationId
	 *            the first document operation id
	 * @param lastOperationId
	 *            the last document operation id
	 * @param status
	 *            the status
	 */
	public Callback(String batchId, long firstOperationId, long lastOperationId, CallbackType type, IStatus status, IOperationStatusInfo opStatusInfo) {
        // Holds everything needed to report one callback for an operation-id range. Only the
        // status can change afterwards.
        this.batchId = batchId;
		this.firstOperationId = firstOperationId;
		this.lastOperationId = lastOperationId;
		this.type = type;
        this.status = status;
        this.opStatusInfo = opStatusInfo;
	}

	/**
	 * Gets the first operation id
	 * 
	 * @return the first operation id
	 */
	public long getFirstOperationId() {
		return firstOperationId;
	}

	/**
	 * Gets the last operation id
	 * 
	 * @return the last operation id
	 */
	public long getLastOperationId() {
		return lastOperationId;
	}

	/**
	 * Gets the batch id
	 * 
	 * @return the batch id
	 */
	public String getBatchId() {
		return batchId;
	}
	
	/**
	 * Returns the type of the callback
	 * 
	 * @return the type of callback
	 */
	public CallbackType getType() {
		return type;
	}

	/**
	 * Returns the status object for this callback
	 * 
	 * @return the status object
	 */
	public IStatus getStatus() {
		return status;
	}

	/**
	 * Sets the status object for the callback. Doesn't bother to set the operation status info
	 * 
	 * @param status
	 *            the new status object for the callback
	 */
	public void setStatus(IStatus status) {
		// Replacing the status leaves opStatusInfo unchanged.
		this.status = status;
	}

	/**
	 * Returns the operation status info object for this callback
	 * 
	 * @return the operation status info object
	 */
	public IOperationStatusInfo getOpStatusInfo() {
		return opStatusInfo;
	}

	/**
	 * These fields are package-private, so code in this package can read them without the getters.
	 */
	String batchId; // the id of the batch
	long firstOperationId; // the first document operation
	long lastOperationId; // the last document operation
	CallbackType type; // the type of the callback
	IStatus status; // the status of the callback
	IOperationStatusInfo opStatusInfo; // the operation status info

}
