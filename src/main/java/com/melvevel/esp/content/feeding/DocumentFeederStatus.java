package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.IDocumentFeederStatus;
import com.melvevel.esp.content.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the lists passed in without copying them. Later changes to those lists show through this
 * status.
 */
final class DocumentFeederStatus implements IDocumentFeederStatus {

    /**
     * Each entry is a Pair(documentId, DocumentError). A document may appear more than once.
     */
    private ArrayList documentErrors; // Pair(documentId, DocumentError)
    private ArrayList documentWarnings;

    /**
     * Creates a new DocumentFeederStatus
     * 
     * @param documentErrors ArrayList of all document errors Pair(documentId,DocumentError)
     * @param documentWarnings ArrayList of all document warnings
     */
    public DocumentFeederStatus(ArrayList documentErrors, ArrayList documentWarnings) {

        this.documentErrors = documentErrors;
        this.documentWarnings = documentWarnings;
    }

    /**
     * Returns a Map of the documents that has failed (see API)
     * 
     * @return Map((String)docId, (DocumentError)docErr)
     */
    public Map getDocumentErrors() {

        // Builds a new map on each call.
        Map retval = new HashMap();
        Iterator it = documentErrors.iterator();

        while (it.hasNext()) {
            Pair p = (Pair) it.next();
            // Only the first error in list order is kept per document. For example, one document
            // with two errors gives 1 map entry, while numDocumentErrors returns 2.
            if (!retval.containsKey(p.getFirst()))
                retval.put(p.getFirst(), p.getSecond());
        }

        return retval;
    }

    public Collection getAllDocumentErrors() {

        // Returns the internal list itself, with every error and duplicate documents included.
        return documentErrors;
    }

    /**
     * Get all warnings for the documents (see API)
     * 
     * @return Collection(DocumentWarning)
     */
    public Collection getDocumentWarnings() {

        return documentWarnings;
    }

    /**
     * Number of documents that has been failed
     * 
     * @return number of failed documents
     */
    public int numDocumentErrors() {

        // Counts errors, not distinct documents.
        return documentErrors.size();
    }

    /**
     * Number of warnings for the documents
     * 
     * @return number of warnings for the documents
     */
    public int numDocumentWarnings() {

        return documentWarnings.size();
    }

    /**
     * True if any of the documents have failed
     * 
     * @return True if any of the documents have failed
     */
    public boolean hasDocumentErrors() {

        return documentErrors.size() > 0;
    }

    /**
     * True if there are any warnings for the documents
     * 
     * @return True if there are any warnings for the documents
     */
    public boolean hasDocumentWarnings() {

        return documentWarnings.size() > 0;
    }
}
