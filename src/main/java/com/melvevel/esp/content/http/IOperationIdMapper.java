package com.melvevel.esp.content.http;

import java.util.Collection;

import no.zenlara.messages.documentmessages.IDocumentId;

/**
 * Maps the operation ids the Contentdistributor gives a batch to the ids of
 * its documents.
 */
interface IOperationIdMapper {

    /**
     * @param firstOperationId the operation id of the first document
     * @param documentIds the document ids (IDocumentId) in operation order
     */
    public void addOperationSet(long firstOperationId, Collection documentIds);

    public IDocumentId getDocumentId(long operationId) throws UnknownOperationId;

    /**
     * Forgets the operation ids firstOperationId..lastOperationId.
     */
    public void removeOperationSet(long firstOperationId, long lastOperationId);
}
