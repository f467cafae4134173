package com.melvevel.esp.content;

import com.melvevel.esp.content.config.ISubsystem;

import java.util.Collection;

/**
 * Submits content of one collection to the content distributor. Each submit method sends one
 * batch and returns its id; the outcome of the batch reaches the IContentCallback given to the
 * factory. A subsystems argument is a Collection of subsystem names (String) to submit to, empty
 * for the default chain.
 */
public interface IContentManager {

    /**
     * Adds (or replaces) one document.
     * @param content the document
     * @return the batch id
     */
    public String addContent(IContent content) throws ContentManagerException, TimeoutException,
            UnknownCollectionException, DocumentProcessorsUnavailableException;

    /**
     * @param contents Collection(IContent)
     * @return the batch id
     */
    public String addContents(Collection contents) throws ContentManagerException;

    /**
     * @param contents Collection(IContent)
     * @param subsystems Collection(String)
     * @return the batch id
     */
    public String addContents(Collection contents, Collection subsystems)
            throws ContentManagerException, TimeoutException, UnknownCollectionException,
            DocumentProcessorsUnavailableException;

    /**
     * Partially updates one document with the elements it holds.
     * @param content the document
     * @return the batch id
     */
    public String updateContent(IContent content) throws ContentManagerException, TimeoutException,
            UnknownCollectionException, DocumentProcessorsUnavailableException;

    /**
     * @param contents Collection(IContent)
     * @return the batch id
     */
    public String updateContents(Collection contents) throws ContentManagerException;

    /**
     * @param contents Collection(IContent)
     * @param subsystems Collection(String)
     * @return the batch id
     */
    public String updateContents(Collection contents, Collection subsystems)
            throws ContentManagerException, TimeoutException, UnknownCollectionException,
            DocumentProcessorsUnavailableException;

    /**
     * @param id id of the document to remove
     * @return the batch id
     */
    public String removeContent(String id) throws ContentManagerException, TimeoutException,
            UnknownCollectionException, DocumentProcessorsUnavailableException;

    /**
     * @param id id of the document to remove
     * @param routing the routing attributes of the document, or null
     * @return the batch id
     */
    public String removeContent(String id, RoutingAttributes routing) throws ContentManagerException,
            TimeoutException, UnknownCollectionException, DocumentProcessorsUnavailableException;

    /**
     * @param ids Collection(String)
     * @return the batch id
     */
    public String removeContents(Collection ids) throws ContentManagerException;

    /**
     * @param ids Collection(String)
     * @param subsystems Collection(String)
     * @return the batch id
     */
    public String removeContents(Collection ids, Collection subsystems) throws ContentManagerException,
            TimeoutException, UnknownCollectionException, DocumentProcessorsUnavailableException;

    /**
     * @param ids Collection(String)
     * @param subsystems Collection(String)
     * @param routingAttributes Collection(RoutingAttributes), one for each id in the same order,
     *  or null
     * @return the batch id
     * @throws ContentManagerException also if the two collections differ in size
     */
    public String removeContents(Collection ids, Collection subsystems, Collection routingAttributes)
            throws ContentManagerException, TimeoutException, UnknownCollectionException,
            DocumentProcessorsUnavailableException;

    /**
     * Submits a mix of operations as one batch.
     * @param operations Collection(com.melvevel.esp.content.util.Pair): the first of each pair is
     *  a ContentOperationType; the second an IContent for ADD and UPDATE, a String id for REMOVE
     * @return the batch id
     * @throws IllegalArgumentException if a pair is of the wrong types
     */
    public String submitContentOperations(Collection operations) throws ContentManagerException,
            DocumentProcessorsUnavailableException, TimeoutException, UnknownCollectionException;

    /**
     * @see #submitContentOperations(Collection)
     * @param subsystems Collection(String)
     */
    public String submitContentOperations(Collection operations, Collection subsystems)
            throws ContentManagerException, DocumentProcessorsUnavailableException, TimeoutException,
            UnknownCollectionException;

    /**
     * @param id id of a document
     * @return true if any subsystem holds the document in a state other than LOST or UNKNOWN
     */
    public boolean hasContent(String id) throws ContentManagerException;

    /**
     * @param contentId id of a document
     * @return Collection(IDocumentStatus), one for each subsystem
     */
    public Collection getContentStatus(String contentId) throws ContentManagerException;

    /**
     * @param contentId id of a document
     * @param subsystem name of a subsystem
     * @return the status of the document in the subsystem, or null
     */
    public IDocumentStatus getContentStatus(String contentId, String subsystem)
            throws ContentManagerException;

    /**
     * @param contentId id of a document
     * @param routing the routing attributes of the document
     * @return Collection(IDocumentStatus), one for each subsystem
     */
    public Collection getContentStatus(String contentId, RoutingAttributes routing)
            throws ContentManagerException;

    /**
     * Turns the callbacks for all batches on or off.
     */
    public void registerForCallbacks(boolean enable);

    /**
     * Asks for callbacks for one batch.
     * @param batchId id of the batch
     */
    public void registerBatchForCallbacks(String batchId);

    /**
     * Waits until all submitted batches have completed.
     * @throws ShutdownException if the manager is shut down meanwhile
     */
    public void waitForCompletion() throws ShutdownException;

    /**
     * Pings the session and recovers it if the ping fails.
     * @throws ShutdownException if the manager is shut down during recovery
     */
    public void checkSession() throws ShutdownException;

    /** @return true once shutdown has been called */
    public boolean getShutdownFlag();

    /**
     * Marks this manager as shut down: later sends, and waits for batches still active, throw
     * ShutdownException.
     * The session is closed and the threads stopped by deactivate().
     */
    public void shutdown();

    /** Stops the manager without waiting for anything. */
    public void deactivate();

    /** @param minutes how long to wait for the callbacks of a batch before it is lost */
    public void setBatchTimeout(int minutes);

    /** @param seconds timeout of each request to the content distributor */
    public void setRequestTimeout(int seconds);

    /** @param newCallbackPollIntervalMS interval of the callback poll in milliseconds */
    public void setCallbackPollInterval(int newCallbackPollIntervalMS);

    /** @return the first subsystem of the current subsystem chain */
    public ISubsystem getSystemConfig();

    /** @param config the first subsystem of a new subsystem chain */
    public void setSystemConfig(ISubsystem config);
}
