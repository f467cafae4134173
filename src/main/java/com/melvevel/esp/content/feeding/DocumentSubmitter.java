package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.ContentManagerException;
import com.melvevel.esp.content.ContentOperationType;
import com.melvevel.esp.content.DocumentProcessorsUnavailableException;
import com.melvevel.esp.content.ShutdownException;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.UnknownCollectionException;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import no.zenlara.util.QueueInterruptedException;

/**
 * Pulls queued operations from the feeder, groups them into batches that share one target
 * subsystem set, and submits each batch, retrying until it succeeds or the terminate flag is set.
 * The pause between batches adapts to recent success or failure.
 */
final class DocumentSubmitter implements Runnable {

	/**
	 * Constructor for submitter thread.
	 * 
	 * @param feeder
	 *            containing the submitter thread.
	 */
	public DocumentSubmitter(DocumentFeeder feeder) {
		this.feeder = feeder;
		numfailed = 0;
		numsuccessful = 0;
		failedLimit = 3;
		waitForCompletion = false;
		terminateFlag = false;
		lastDataStructureLogTime = new Date();
	}

	/**
	 * Sets/resets the waitForCompletion attribute
	 * 
	 * @param val
	 *            the new value of the waitForCompletion attribute
	 */
	public synchronized void setWaitForCompletion(boolean val) {
		waitForCompletion = val;
	}

	/**
	 * @return the waitForCompletion attribute
	 */
	public synchronized boolean getWaitForCompletion() {
		return waitForCompletion;
	}

	/**
	 * Sets the terminate flag
	 */
	public synchronized void setTerminateFlag() {
		terminateFlag = true;
	}

	/**
	 * @return the terminate flag
	 */
	public synchronized boolean getTerminateFlag() {
		return terminateFlag;
	}

	/**
	 * Register a submitted batch
	 * 
	 * @param batchid
	 *            the batchid
	 * @param b
	 *            the batch
	 */
	private void batchSubmitted(String batchid, Batch b) {
		feeder.addSubmittedBatch(batchid, b);
	}

	/**
	 * Adjust the time to sleep between batches based on the success or failure of the submission
	 * 
	 * @param lastBatchSuccsess
	 *            flag indicating whether the last batch was successfully submitted or not
	 */
	private void adjustSubmissonSpeed(boolean lastBatchSuccsess) {
		// A success resets the failure streak and a failure resets the success streak, so only
		// unbroken runs count.
		if (lastBatchSuccsess) {
			numsuccessful++;
			numfailed = 0;
		}
		else {
			numfailed++;
			numsuccessful = 0;
		}

		// With the defaults, 11 successes in a row lower the pause by 20 ms, and 4 failures in a
		// row raise it by 20 ms, up to 1000 ms.
		if (numsuccessful > successfulLimit) {
			// Lower the sleep time
			if (sleeptime - sleeptimedelta >= 0) {
				sleeptime -= sleeptimedelta;
			}
			numsuccessful = 0;
		}
		else
			if (numfailed > failedLimit) {
				// Increase the sleep time
				sleeptime += sleeptimedelta;
				if (sleeptime > maxsleeptime) {
					sleeptime = maxsleeptime;
				}
				numfailed = 0;
			}
	}

	/**
	 * Implementation of the thread
	 */
	@Override
	public void run() {

		while (true) { // Do forever
			// Check if we should stop
			if (terminateFlag) {
				return;
			}

			// If waitForCompletion is set and there are no more waiting documents, just wait for completion and return
			if (waitForCompletion && (feeder.getWaitingDocsSize() == 0)) {
				try {
					feeder.getContentManager().waitForCompletion();
				} catch (ShutdownException se) {
					return;
				}

				// If the feeder is not in completed state something must have happened, sleep for a bit and try again
				if (!feeder.isCompleted()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
						return;
					}
				}
				else {
					return;
				}
			}

			// Wait before trying to process the next document in case of high load and errors
			try {
				// This is 0 until failures build up through adjustSubmissonSpeed.
				Thread.sleep(sleeptime);
			} catch (InterruptedException ie) {
				return;
			}

			// Collect the operations for the next batch
			ArrayList docOperations = new ArrayList();
			Batch batch = new Batch(feeder.getFinalSubsystems());

			// Wait for a document operation
			try {
				// Blocks until at least one operation is queued, so no cycle starts building from
				// an empty queue.
				feeder.waitForDoc();
			} catch (InterruptedException ie) {
				return;
			} catch (ShutdownException se) {
				return;
			}

			synchronized (feeder) {
				// The flag stays set while the batch is filled and submitted, and is cleared once
				// submission returns.
				feeder.setCreatingBatch(true);
			}

			try {
				// Populate the batch. The while is so we don't wait too long if no docs arrive during the batch creation
				Date creationStart = new Date();
				while (true) {
					boolean doneCreating = createBatch(docOperations, batch);

					// Example: a 5 s timeout with 1.2 s spent gives 3800 ms. The thread sleeps
					// that long and fills once more, and by then the time left is negative, so the
					// loop ends.
					long remainingTime = (feeder.getBatchSubmissionTimeoutSec() * 1000)
							- (System.currentTimeMillis() - creationStart.getTime());

					if ((doneCreating) || (remainingTime < 0)) {
						break;
					}

					try {
						// An interrupt only ends the wait; whatever was collected is still
						// submitted.
						Thread.sleep(remainingTime);
					} catch (InterruptedException ie) {
						break;
					}
				}
			} catch (QueueInterruptedException qie) {
				return;
			}

			// Submit the batch
			if (docOperations.size() > 0) {
				try {
					submitBatch(docOperations, batch);
				} catch (ShutdownException e) {
					// stop the submitter
					return;
				}
			}

			synchronized (feeder) {
				feeder.setCreatingBatch(false);
			}

		}
	}

	/**
	 * Create a batch
	 * 
	 * @param operations
	 *            the operations that has been added to the batch
	 * @param batch
	 *            the batch to populate
	 * @throws QueueInterruptedException
	 *             if the thread stop method has been called.
	 */
	boolean createBatch(ArrayList operations, Batch batch) throws QueueInterruptedException {

		// Populate the batch until it is empty or the batch is exceeding the size limit
		synchronized (feeder) { // Must lock on feeder for the waitingdocssize to be correct
			// Runs under the feeder lock. It takes operations until the queue is empty, the size
			// limit is reached or the document-count limit is reached.
			while ((feeder.getWaitingDocsSize() > 0) && (batch.getSize() < feeder.getBatchSize())
					&& (operations.size() < feeder.getMaxDocsInBatch())) {

				DocumentOperation docOp = null;
				try {
					docOp = feeder.getNextDocumentOperation();

					ArrayList submitToSubsystems = docOp.getSubmitToSubsystems();

					// The first operation of a batch is always accepted and fixes the subsystem
					// set. A later operation with a different set is cancelled back to the feeder,
					// and true closes the batch early.
					if ((batch.getNumDocs() <= 0) || sameSubsystems(prevSubmitToSubsystems, submitToSubsystems)) {

						// Only accepted operations are committed.
						feeder.commitDocumentOperation(docOp);
						prevSubmitToSubsystems = submitToSubsystems;

						// ADD and UPDATE carry the whole document; REMOVE carries only the id.
						if (docOp.getType() == OperationType.ADD) {
							operations.add(new Pair(ContentOperationType.ADD, docOp
									.getDocument()));
						}
						else if (docOp.getType() == OperationType.UPDATE) {
							operations.add(new Pair(ContentOperationType.UPDATE, docOp
									.getDocument()));
						}
						else if (docOp.getType() == OperationType.REMOVE) {
							operations.add(new Pair(ContentOperationType.REMOVE, docOp
									.getDocumentId()));
						}

						batch.addDocumentOperation(docOp);
					}
					else {
						// doesn't match present batch & is not first doc -> submit present batch
						feeder.cancelDocumentOperation(docOp);
						return true;
					}
				} catch (QueueInterruptedException qie) {
					throw qie;
				}
			}
		}

		// If the batch is still too small, wait for more documents before submitting
		if ((batch.getSize() < feeder.getBatchSize()) && (operations.size() < feeder.getMaxDocsInBatch())) {
			return false;
		}

		return true;
	}

	/**
	 * Compare two arraylists of subsystems to see that they hold the same values
	 * 
	 * @param a
	 *            the first arraylist
	 * @param b
	 *            the second arraylist
	 * @return true if a and b hold the same systems
	 */
	public boolean sameSubsystems(ArrayList a, ArrayList b) {
		// null matches only null. Otherwise order is ignored, so [x, y] equals [y, x].
		if (a == null && b == null) {
			return true;
		}

		if (a == null) {
			return false;
		}

		if (b == null) {
			return false;
		}

		if (a.size() != b.size()) {
			return false;
		}

		for (Iterator it = a.iterator(); it.hasNext();) {
			if (!b.contains(it.next())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Submit the batch until it is successful or the terminateFlag for the DocumentSubmitter thread has been set
	 * 
	 * @param docs
	 *            the document operations to submit
	 * @param b
	 *            the batch to submit
	 * @throws ShutdownException
	 */
	void submitBatch(Collection docs, Batch b) throws ShutdownException {

		try {
			boolean success = doSubmitBatch(docs, b);
			// Retries have no count limit. Only the unavailable-processor case pauses, for 3 s,
			// and a ShutdownException ends the retries.
			while (!success && (!terminateFlag)) { // keep trying to submit the batch until it is successful
				success = doSubmitBatch(docs, b);
			}
		} catch (ShutdownException se) {
			throw se;
		}
	}

	/**
	 * Actually do the submission
	 * 
	 * @param docs
	 *            the document operations to submit
	 * @param b
	 *            the batch to submit
	 * @return true if the operation is successful
	 * @throws ShutdownException
	 */
	boolean doSubmitBatch(Collection docs, Batch b) throws ShutdownException {
		try {
			String batchId = null;
			// The first active operation's subsystems target the whole batch, which createBatch
			// keeps uniform. This assumes the batch has at least one active operation.
			Iterator it = b.getActiveDocuments().iterator();
			DocumentOperation docOp = (DocumentOperation) it.next();
			if (docOp.getSubmitToSubsystems() == null) {
				batchId = feeder.getContentManager().submitContentOperations(docs);
			}
			else {
				batchId = feeder.getContentManager().submitContentOperations(docs, docOp.getSubmitToSubsystems());
			}

			b.setId(batchId);
			adjustSubmissonSpeed(true);
			submitted++;

			// The log, the record with the feeder and the callback registration happen in one step
			// under the feeder lock.
			synchronized (feeder) {
				logDataStructures("doSubmitBatch");
				batchSubmitted(batchId, b);
				feeder.getContentManager().registerBatchForCallbacks(batchId);
			}

		} catch (DocumentProcessorsUnavailableException dpue) {
			// try again, after sleeping a bit
			try {
				// An interrupt only shortens this pause; the batch is still retried.
				Thread.sleep(3000);
			} catch (InterruptedException ie) {
				// ignore
			}
			adjustSubmissonSpeed(false);
			return false;
		} catch (TimeoutException te) {
			// try again
			adjustSubmissonSpeed(false);
			return false;
		} catch (UnknownCollectionException uce) {
			// This is not retried. Every operation fails with DROP, and true stops submitBatch
			// from resubmitting.
			synchronized (feeder) {
				for (Iterator it = b.getActiveDocuments().iterator(); it.hasNext();) {
					DocumentOperation docOp = (DocumentOperation) it.next();
					String docid = docOp.getDocumentId();
					feeder.docFailed(docOp, "processing", new DocumentError(docid, 0, Action.DROP,
							"Unknown collection", "ContentAPI"));
				}
			}
			return true;
		} catch (ShutdownException se) {
			throw se; // This is serious, stop everything
		} catch (ContentManagerException cme) {
			// Any other content manager error is retried like a timeout.
			adjustSubmissonSpeed(false);
			return false;
		}

		return true;
	}

	/**
	 * Log data structures if enough time has passed. The time between logging is determined by
	 * dataStructureLogInterval in seconds
	 * 
	 * @param caller
	 *            context string information for caller
	 */
	void logDataStructures(String caller) {
		Date curTime = new Date();
		// Measured in whole seconds. With the 60 s interval, 61 s since the last log triggers a
		// new one.
		long pollDiff = (curTime.getTime() - lastDataStructureLogTime.getTime()) / 1000L;

		if (pollDiff > dataStructureLogInterval) {
			feeder.logDataStructures(caller);
			lastDataStructureLogTime = curTime;
		}
	}

	private DocumentFeeder feeder; // the document feeder the thread is part of
	private int submitted = 0; // the number of batches that has been submitted

	private int sleeptime = 0; // time to sleep between every batch
	private int sleeptimedelta = 20; // the delta time between every batch
	private int maxsleeptime = 1000; // the maximum time to sleep

	private int numsuccessful; // number of successful submissions within a row

	private int numfailed; // number of failed submissions within a row

	private int successfulLimit = 10; // how many successful batches to submit before the sleeping time is lowered
	private int failedLimit = 3; // how many failed batches to submit before the sleeping time is increased
	private boolean waitForCompletion; // set to true if the thread should enter the wait for completion state
	private volatile boolean terminateFlag; // should be set to true when the thread should terminate
	private Date lastDataStructureLogTime; // time of the last logging
	private int dataStructureLogInterval = 60; // interval between data structure logging in seconds
	/**
	 * Subsystem set of the last accepted operation. It is kept between batches but matters only
	 * once a batch already has a document.
	 */
	private ArrayList prevSubmitToSubsystems = null;
}
