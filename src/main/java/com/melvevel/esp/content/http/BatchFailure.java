package com.melvevel.esp.content.http;

/**
 * Object holding info about a failed batch
 * 
 */
class BatchFailure {

    /**
     * Constructor.
     *
     * @param b the batch that failed
     * @param first the first operation id
     * @param last the last operation id
     */
	public BatchFailure(Batch b, long first, long last) {
        // The operation-id range is passed separately from the batch it refers to.
        batch = b;
		firstOperationId = first;
		lastOperationId = last;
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
	 * Gets the batch in question
	 * 
	 * @return the batch in question
	 */
	public Batch getBatch() {
		return batch;
	}

	private long firstOperationId; // the first operation id
    private long lastOperationId; // the last operation id
    private Batch batch; // the batch in question

}
