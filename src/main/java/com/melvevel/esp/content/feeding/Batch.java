package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.errors.DocumentWarning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import no.zenlara.util.FDebug;

/**
 * A batch of document operations submitted together, keyed by document id in submission order.
 * The feeder lets only one operation per document id be in flight, so the id finds the operation.
 */
final class Batch {

	private String id;
	private long size;
	private Map docOps = new LinkedHashMap();	// document id -> DocumentOperation
	private ArrayList finalSubsystems;

	/**
	 * @param finalSubsystems the subsystems where the batch's documents end
	 */
	public Batch(Collection finalSubsystems) {
		this.finalSubsystems = new ArrayList(finalSubsystems);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the summed size of the operations in bytes
	 */
	public long getSize() {
		return size;
	}

	public int getNumDocs() {
		return docOps.size();
	}

	public void addDocumentOperation(DocumentOperation docOp) {
		docOps.put(docOp.getDocumentId(), docOp);
		size += docOp.getSize();
	}

	/**
	 * @return the operation on the given document id, or null if the batch has none
	 */
	public DocumentOperation getDocOp(String documentId) {
		return (DocumentOperation) docOps.get(documentId);
	}

	/**
	 * @return the operations of the batch, in the order they were added
	 */
	public Collection getActiveDocuments() {
		return docOps.values();
	}

	/**
	 * @return a new list each call, since callers narrow it per document
	 */
	public Collection getFinalSubsystems() {
		return new ArrayList(finalSubsystems);
	}

	/**
	 * Hands each DocumentWarning to the operation on its document id; others are ignored.
	 */
	public void addWarnings(Collection warnings) {
		if (warnings == null) {
			return;
		}
		for (Iterator it = warnings.iterator(); it.hasNext();) {
			DocumentWarning warning = (DocumentWarning) it.next();
			DocumentOperation docOp = getDocOp(warning.getDocumentId());
			if (docOp != null) {
				docOp.addWarning(warning);
			}
		}
	}

	/**
	 * Marks an operation to be resubmitted to the given subsystems when the batch completes.
	 */
	public void documentToBeResubmitted(DocumentOperation docOp, Collection subsystems) {
		docOp.documentToBeResubmitted(subsystems);
	}

	void logDataStructures() {
		FDebug.println("  Batch " + id + ": docs:" + docOps.size() + " size:" + size + " ids:" + docOps.keySet());
	}
}
