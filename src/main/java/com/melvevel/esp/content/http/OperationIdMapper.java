/*
 * Keeps a HashMap from Long operation id to IDocumentId, filled from consecutive ids that start at
 * a batch's first operation id. All three methods are synchronized on the instance, so adds,
 * lookups and removals from different threads do not interleave.
 */
package com.melvevel.esp.content.http;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import no.zenlara.messages.documentmessages.IDocumentId;

/**
 * Thread safe IOperationIdMapper, one entry per operation id.
 */
final class OperationIdMapper implements IOperationIdMapper {

    private HashMap ids = new HashMap();

    public synchronized void addOperationSet(long firstOperationId, Collection documentIds) {
        long opId = firstOperationId;
        // opId advances with the iterator, so addOperationSet(100, [a, b, c]) maps 100->a, 101->b
        // and 102->c, replacing any earlier entries at those ids.
        for (Iterator it = documentIds.iterator(); it.hasNext(); opId++) {
            ids.put(new Long(opId), it.next());
        }
    }

    public synchronized IDocumentId getDocumentId(long operationId) throws UnknownOperationId {
        IDocumentId id = (IDocumentId) ids.get(new Long(operationId));
        // An absent id, and equally an id stored with a null value, throws UnknownOperationId.
        if (id == null)
            throw new UnknownOperationId("Unknown operation id " + operationId);
        return id;
    }

    public synchronized void removeOperationSet(long firstOperationId, long lastOperationId) {
        // Bounds are inclusive: removeOperationSet(100, 102) clears all three entries above, and
        // ids never added are ignored.
        for (long opId = firstOperationId; opId <= lastOperationId; opId++) {
            ids.remove(new Long(opId));
        }
    }
}
