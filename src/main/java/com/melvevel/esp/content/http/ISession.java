/*
 * Declares one client session against the Contentdistributor. It covers the session id, a
 * CallbackHandler with poll start, stop and interval, and a process call that submits an operation
 * set to chosen subsystems. It also offers status queries by single operation or by operation id
 * range, a per-document status query, the last operation id for a named subsystem, system ids,
 * ping and closing.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.DocumentProcessorsUnavailableException;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.util.Pair;

import no.zenlara.messages.documentmessages.IDocumentId;
import no.zenlara.messages.documentmessages.IDocumentStatusset;
import no.zenlara.messages.documentmessages.IOperationSet;
import no.zenlara.messages.documentmessages.IOperationStatusInfoSet;
import no.zenlara.messages.documentmessages.ISubsystemIdSet;

/**
 * A session with a Contentdistributor, created by an ISessionFactory.
 */
interface ISession {

    public int getSessionId();

    public void setCallbackHandler(CallbackHandler cb);

    public void startPoll();

    public void stopPoll();

    public void setCallbackPollInterval(int callbackPollIntervalMS);

    public Object getProcessLock();

    public void close() throws SystemException;

    public void closeConnections();

    public boolean ping() throws SystemException;

    /**
     * @return Pair(Long first operation id, IOperationStatusInfoSet)
     */
    public Pair process(IOperationSet operationset, ISubsystemIdSet subsystems)
            throws SystemException, TimeoutException, DocumentProcessorsUnavailableException;

    public long getLastOperationId(String subsystem) throws SystemException;

    /**
     * Queries one operation, identified by both its operation id and its document id.
     */
    public IOperationStatusInfoSet getStatus(long operationId, IDocumentId documentId)
            throws SystemException;

    /**
     * Queries a run of operation ids from first to last, the same shape of range that
     * IOperationIdMapper.removeOperationSet takes.
     */
    public IOperationStatusInfoSet getStatus(long firstOperationId, long lastOperationId)
            throws SystemException;

    public IDocumentStatusset getDocumentStatus(String collectionId, IDocumentId documentId)
            throws SystemException;

    public String getSystemIds() throws SystemException;
}
