package com.melvevel.esp.content.http;

import com.melvevel.esp.content.ContentManagerException;
import com.melvevel.esp.content.ContentOperationType;
import com.melvevel.esp.content.DocumentProcessorsUnavailableException;
import com.melvevel.esp.content.DocumentState;
import com.melvevel.esp.content.IContent;
import com.melvevel.esp.content.IContentCallback;
import com.melvevel.esp.content.IContentManager;
import com.melvevel.esp.content.IDocumentStatus;
import com.melvevel.esp.content.IElement;
import com.melvevel.esp.content.IRoutingAttributes;
import com.melvevel.esp.content.RoutingAttributes;
import com.melvevel.esp.content.ShutdownException;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.UnknownCollectionException;
import com.melvevel.esp.content.config.ISubsystem;
import com.melvevel.esp.content.util.AbstractAPIObject;
import com.melvevel.esp.content.util.HostPortList;
import com.melvevel.esp.content.util.HostPortPair;
import com.melvevel.esp.content.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import no.zenlara.messages.documentmessages.DocumentmessagesMessageFactory;
import no.zenlara.messages.documentmessages.IDocument;
import no.zenlara.messages.documentmessages.IDocumentId;
import no.zenlara.messages.documentmessages.IKeyValuePair;
import no.zenlara.messages.documentmessages.IOperationSet;
import no.zenlara.messages.documentmessages.ISubsystemIdSet;

/**
 * This is the class that receives the request from the client and 
 * connects to the DocumentProcessor to handle the request.
 *
 */
final class ContentManager extends AbstractAPIObject implements ContentProperties, IContentManager {
    /**
     * Set once by createDispatcher in the constructor. deactivate and finalize still check for
     * null, but shutdown and the other delegating methods do not.
     */
    private Dispatcher dispatcher = null;
    private String collection;
    
    /**
     * Constructor: Will create a new Content Manager connected
     * to the Document Processor component at the
     * specified location.
     * 
     * If the constructor fails creating the ContentManager
     * to the DocumentProcessor, an exception is thrown.
     * 
     * @param contentDistributors  Hostname and port where the 
     *      DocumentProcessors are to be found.
     * @param collection Which collection the client
     *      wishes to operate on.
     * @param props
     *      Configuration properties overrides. May be null.
     * @param useSSL
     *      whether communication should use SSL.
     * @throws ContentManagerException
     *      If something is wrong.
     * @throws IOException 
     */
    @SuppressWarnings("unchecked")
	public ContentManager(HostPortList contentDistributors, String collection, IContentCallback cb, int priority,
            Properties props, boolean useSSL) throws ContentManagerException, IOException {
        // The superclass must be constructed first so that properties are loaded before anything
        // else here runs.
        super(PROPERTIES_RESOURCE, props);
        HostPortList distributors = contentDistributors;
        // When the properties contain the distributor key, its list replaces the
        // contentDistributors argument entirely; the two lists are not merged.
        if (props != null && props.containsKey(CONTENTDISTRIBUTORS_PROPERTY)) {
            distributors = parseContentdistributorString(props.getProperty(CONTENTDISTRIBUTORS_PROPERTY));
        }
        // Must be assigned before createDispatcher, which reads this field.
        this.collection = collection;
        createDispatcher(distributors, cb, priority, useSSL);
    }

    /**
     * Parses "host:port[,host:port...]". For example, "a:1,b:2" gives two pairs, (a,1) and (b,2).
     * A null or empty string throws ContentManagerException here, whereas the factory's parser
     * returns an empty list. Every entry must split into exactly two parts on ':'. "host:" or a
     * leading ',' produce a one-part entry and throw. A trailing ',' is dropped by String.split.
     */
    HostPortList parseContentdistributorString(String contentDistributorStr) throws ContentManagerException {
        if (contentDistributorStr == null || contentDistributorStr.length() == 0) {
            throw new ContentManagerException("Illegal property " + CONTENTDISTRIBUTORS_PROPERTY + ":"
                    + contentDistributorStr);
        }
        ArrayList retVal = new ArrayList(1);
        String[] contentDistributors = contentDistributorStr.split(",");
        for (int i = 0; i < contentDistributors.length; i++) {
            String[] disp = contentDistributors[i].split(":");
            if (disp.length != 2) {
                throw new ContentManagerException("Illegal property " + CONTENTDISTRIBUTORS_PROPERTY + ":"
                        + contentDistributorStr);
            }
            String host = disp[0];
            // A non-numeric port throws NumberFormatException, which is unchecked and is not
            // wrapped in ContentManagerException.
            int port = new Integer(disp[1]).intValue();
            retVal.add(new HostPortPair(host, port));
        }
        return new HostPortList(retVal);
    }
    
    void createDispatcher(HostPortList contentDistributors, IContentCallback cb, int priority, boolean useSSL)
            throws ContentManagerException {
        // The dispatcher gets the collection and callback settings fixed for the lifetime of this
        // manager.
        dispatcher = new Dispatcher(contentDistributors, collection, cb, priority, useSSL);
    }

    /**
     * Deactivates the dispatcher during garbage collection if the caller never did. The null check
     * covers a constructor that failed before the dispatcher was created.
     */
    protected void finalize() {
        if (dispatcher != null) {
            dispatcher.deactivate();
        }
    }

    /**
     * Deactivates the ContentManager. 
     */
    public void deactivate() {
        if (dispatcher != null) {
            dispatcher.deactivate();
        }
    }

    /**
     * Closes the ContentManager. 
     */
    public void shutdown() {
        // No null check. A constructed manager always has a dispatcher, because the constructor
        // throws otherwise.
        dispatcher.shutdown();
    }

    /**
     * Returns true if the shutdown flag was set.
     * 
     * @return true if shutdown, false otherwise.
     */
    public boolean getShutdownFlag() {
        return dispatcher.getShutdownFlag();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #addContents(java.util.Collection)
     */
    @SuppressWarnings("unchecked")
	public String addContents(Collection contents) throws ContentManagerException {
        // An empty subsystem list is passed on to the dispatcher as is.
        return addContents(contents, new ArrayList());
    }

    /**
     * Removes the documents with the given ids, using an empty
     * list of subsystems.
     *
     * @param ids a list of document ids to be removed
     * @return a String representing the batch id
     * @throws ContentManagerException if an error occurs
     */
    @SuppressWarnings("unchecked")
    public String removeContents(Collection ids) throws ContentManagerException {
        return removeContents(ids, new ArrayList());
    }
    
    /**
     * Partially updates the given documents, using an empty
     * list of subsystems.
     *
     * @param contents a list of com.melvevel.esp.content.IContent objects
     * @return a String representing the batch id
     * @throws ContentManagerException if an error occurs
     */
    @SuppressWarnings("unchecked")
	public String updateContents(Collection contents) throws ContentManagerException {
        return updateContents(contents, new ArrayList());
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #addContents(java.util.Collection, java.util.Collection)
     */
    @SuppressWarnings("unchecked")
	public String addContents(Collection contents, Collection subsystems)
            throws ContentManagerException, TimeoutException, UnknownCollectionException,
            DocumentProcessorsUnavailableException {
        // The subsystems go to the dispatcher twice, as a message id set and as the original
        // collection.
        return dispatcher.send(createUpdateOperations(contents), createSubsystemIdSet(subsystems), subsystems);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #updateContents(java.util.Collection, java.util.Collection)
     */
    @SuppressWarnings("unchecked")
	public String updateContents(Collection contents, Collection subsystems)
            throws ContentManagerException, TimeoutException, UnknownCollectionException,
            DocumentProcessorsUnavailableException {
        return dispatcher.send(createPartialUpdateOperations(contents), createSubsystemIdSet(subsystems), subsystems);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #removeContents(java.util.Collection, java.util.Collection)
     */
    @SuppressWarnings("unchecked")
	public String removeContents(Collection ids, Collection subsystems) throws ContentManagerException,
            TimeoutException, UnknownCollectionException, DocumentProcessorsUnavailableException {
        return removeContents(ids, subsystems, null);
    }

    /**
     * @see com.melvevel.esp.content.IContentManager#removeContents(java.util.Collection, java.util.Collection, java.util.Collection)
     */
    @SuppressWarnings("unchecked")
	public String removeContents(Collection ids, Collection subsystems, Collection routingAttributes) throws ContentManagerException,
    TimeoutException, UnknownCollectionException, DocumentProcessorsUnavailableException {
    	IOperationSet removeOps;
    	
    	// A null routing collection means plain id removal. Otherwise each id is paired with one
    	// RoutingAttributes in iteration order, and a size mismatch throws
    	// ContentManagerException.
    	if(routingAttributes == null) {
    		removeOps = createRemoveOperations(ids);
    	} else {
    		removeOps = createRemoveOperations(ids, routingAttributes);
    	}
        return dispatcher.send(removeOps, createSubsystemIdSet(subsystems), subsystems);
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #submitContentOperations(java.util.Collection)
     */
    @SuppressWarnings("unchecked")
	public String submitContentOperations(Collection operations)
            throws ContentManagerException, DocumentProcessorsUnavailableException, TimeoutException,
            UnknownCollectionException {
        return submitContentOperations(operations, new ArrayList(0));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #submitContentOperations(java.util.Collection, java.util.Collection)
     */
    public String submitContentOperations(Collection operations, Collection subsystems)
            throws ContentManagerException, DocumentProcessorsUnavailableException, TimeoutException,
            UnknownCollectionException {
        // The whole set is built before anything is sent. The first invalid element throws
        // IllegalArgumentException, and none of the operations is dispatched.
        IOperationSet operationSet = DocumentmessagesMessageFactory.createOperationSet(0);

        try {
            Pair p;
            // Operations keep the iteration order of the input collection.
            for (Iterator it = operations.iterator(); it.hasNext();) {
                p = (Pair) it.next();
                // The operation type is compared by identity, so only the ContentOperationType
                // constants are recognised.
                if (!(p.getFirst() instanceof ContentOperationType)) {
                    throw new IllegalArgumentException(
                            "Illegal object type for First in Pair, expected OperationType, got " + p.getFirst().getClass());
                } else if (p.getFirst() == ContentOperationType.ADD) {
                    if (p.getSecond() instanceof IContent) {
                        createUpdateOperation((IContent) p.getSecond(), operationSet);
                    } else {
                        throw new IllegalArgumentException(
                                "Illegal object type for ContentOperationType.ADD, expected:Com.FastSearch.Esp.Content.IContent , got:"
                                        + p.getSecond().getClass());
                    }
                } else if (p.getFirst() == ContentOperationType.UPDATE) {
                    if (p.getSecond() instanceof IContent) {
                        createPartialUpdateOperation((IContent) p.getSecond(), operationSet);
                    } else {
                        throw new IllegalArgumentException(
                                "Illegal object type for ContentOperationType.UPDATE, expected:Com.FastSearch.Esp.Content.IContent , got:"
                                        + p.getSecond().getClass());
                    }
                } else if (p.getFirst() == ContentOperationType.REMOVE) {
                    if (p.getSecond() instanceof String) {
                        createRemoveOperation((String) p.getSecond(), operationSet);
                    } else {
                        throw new IllegalArgumentException(
                                "Illegal object type for ContentOperationType.REMOVE, expected String, got "
                                        + p.getSecond().getClass());
                    }
                } else {
                    throw new IllegalArgumentException("Unknown ContentOperationType");
                }
            }
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException(
                    "Illegeal object type , expected Com.FastSearch.Esp.Content.Util.Pair");
        }
        return dispatcher.send(operationSet, createSubsystemIdSet(subsystems), subsystems);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager#hasContent(java.lang.String)
     */
    public boolean hasContent(String id) throws ContentManagerException {
        //
        // Loop through all the statuses for the document, if
        // any is neither LOST nor UNKNOWN, then we have the document
        // in our collection.
        //
        boolean hasContent = false;
        // An id with no statuses at all yields false.
        Collection status = dispatcher.getDocumentStatus(createDocumentID(id));
        for (Iterator it = status.iterator(); it.hasNext();) {
            IDocumentStatus docStatus = (IDocumentStatus) it.next();
            // Any single status other than LOST or UNKNOWN is enough to report the content as
            // present.
            if (docStatus.getState() != DocumentState.LOST && docStatus.getState() != DocumentState.UNKNOWN) {
                hasContent = true;
                break;
            }
        }
        return hasContent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #getContentStatus(java.lang.String)
     */
    public Collection getContentStatus(String contentId) throws ContentManagerException {
        return dispatcher.getDocumentStatus(createDocumentID(contentId));
    }

    /**
     * Returns a IDocumentStatus object representing
     * the status of the content with documentId <code>contentId</code>
     * for the Subsystem with name subsystem
     * 
     * @param contentId Id of the content to retrieve status for
     * @param subsystem The subsystem to retrieve status for
     * @return The status of the content, null if none matches the subsystem
     * @throws ContentManagerException thrown if an error occurs 
     */
    public IDocumentStatus getContentStatus(String contentId, String subsystem)
            throws ContentManagerException {
        Collection status = dispatcher.getDocumentStatus(createDocumentID(contentId));
        for (Iterator it = status.iterator(); it.hasNext();) {
            IDocumentStatus docStatus = (IDocumentStatus) it.next();
            // Returns the first status whose subsystem name equals the argument. A null argument
            // never matches, so the result is null.
            if (docStatus.getSubsystem().equals(subsystem)) {
                return docStatus;
            }
        }
        return null;
    }

    /**
     *    
     * @param contentId Id of the content to retrieve status for.
     * @param routing The RoutingAttributes the content has.
     * @return a Collection containing a DocumentStatus object.
     * @throws ContentManagerException if an exception occurs
     */
    @SuppressWarnings("unchecked")
	public Collection getContentStatus(String contentId, RoutingAttributes routing) throws ContentManagerException {
        // routing must not be null, or getAttributes throws NullPointerException.
        return dispatcher.getDocumentStatus(DocumentmessagesMessageFactory.createDocumentId(contentId, routing.getAttributes()));
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #registerBatchForCallbacks(java.lang.String)
     */
    public void registerBatchForCallbacks(String batchId) {
        dispatcher.registerBatchForCallbacks(batchId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManager
     *      #registerForCallbacks(boolean)
     */
    public void registerForCallbacks(boolean enable) {
        dispatcher.registerForCallbacks(enable);
    }

    /**
     * Returns the current system configuration.
     * 
     * @return the current system configuration.
     */
    public ISubsystem getSystemConfig() {
        return dispatcher.getSystemConfig();
    }

    /**
     * Sets this ContentManagers current system configuration.
     *
     * @param config the new system configuration
     */
    public void setSystemConfig(ISubsystem config) {
        dispatcher.setSystemConfig(config);
    }

    /**
     * Sets the timeout for we give up on receiving answer for a batch.
     * @param minutes the timeout in minutes.
     */
    public void setBatchTimeout(int minutes) {
        dispatcher.setBatchTimeout(minutes);
    }

    /**
     * Sets the timeout for a request.
     * @param seconds the timeout in seconds
     */
    public void setRequestTimeout(int seconds) {
        dispatcher.setRequestTimeout(seconds);
    }

    /**
     * Sets the time interval in which the ContentManager should
     * poll for new callbacks when callbacks are enabled. 
     *
     * @param newCallbackPollIntervalMS time interval for getting callbacks in milli seconds.
     */
    public void setCallbackPollInterval(int newCallbackPollIntervalMS) {
        dispatcher.setCallbackPollInterval(newCallbackPollIntervalMS);
    }

    /**
     * Will wait until all our outstanding batch requests have completed.
     * Call this method before you call {@link IContentManager#shutdown() shutdown}
     * to make sure the ContentManager has no content in processing.
     * 
     * @throws ShutdownException if a shutdown is in progress
     */
    public void waitForCompletion() throws ShutdownException {
        dispatcher.waitForCompletion();
    }

    /**
     * Will check if this ContentManager is closed and if it is, an exception
     * is thrown.
     * @throws ShutdownException if this ContentManager is closed
     */
    public void checkSession() throws ShutdownException {
        dispatcher.checkSession();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getClass().getName() + "[collection:" + collection + "]";
    }

    /**
     * Creates an attribute object from the key and
     * the value of an Element. We just need to check
     * for the convenience-types.
     * 
     * @param key the attribute name
     * @param value the attribute value
     * @return an attribute
     */
    @SuppressWarnings("unchecked")
    private IKeyValuePair createAttribute(String key, Object value) {
        // Each supported single value maps to its own attribute type. Any other type falls through
        // to the IllegalArgumentException at the end.
        if (value instanceof Integer) {
            return DocumentmessagesMessageFactory.createIntegerAttribute(key, (Integer)value);
        }
        if (value instanceof Long) {
            // Long values are sent as string attributes; for example, 42L becomes "42".
            return DocumentmessagesMessageFactory.createStringAttribute(key, ((Long)value).toString() );
        }
        if (value instanceof Float) {
            return DocumentmessagesMessageFactory.createFloatAttribute(key, (Float)value);
        }
        if (value instanceof Boolean) {
            return DocumentmessagesMessageFactory.createBoolAttribute(key, (Boolean)value);
        }
        if (value instanceof String) {
            return DocumentmessagesMessageFactory.createStringAttribute(key, (String)value);
        }
        if (value instanceof byte[]) {
            return DocumentmessagesMessageFactory.createBytearrayAttribute(key, (byte[])value);
        }
        if (value instanceof Collection) {
            // The element type is taken from the first element only; later elements are not
            // checked. An empty collection makes get(0) throw IndexOutOfBoundsException.
            ArrayList colval = new ArrayList((Collection)value);
            Object c = colval.get(0);
            // A null first element selects an integer collection.
            if (c == null) {
                return DocumentmessagesMessageFactory.createIntegerCollection(key, colval);
            }
            if (c instanceof Integer) {
                return DocumentmessagesMessageFactory.createIntegerCollection(key, colval);
            }
            if (c instanceof String) {
                return DocumentmessagesMessageFactory.createStringCollection(key, colval);
            }
            if (c instanceof Boolean) {
                return DocumentmessagesMessageFactory.createBoolCollection(key, colval);
            }
            if (c instanceof Float) {
                return DocumentmessagesMessageFactory.createFloatCollection(key, colval);
            } 
        }
        // Also reached for collections whose first element is, for example, a Long or a byte[].
        throw new IllegalArgumentException(this + "could not make attibute from " + value);
    }

    /**
     * Creates a Document object from the IContent
     * 
     * @param obj the IContent
     * @return an esp-document
     */
    @SuppressWarnings("unchecked")
	private IDocument createDocument(Object obj) {
        // The cast below also requires the object to be a content-side IDocument. Passing only the
        // IContent check is not enough.
        if (!(obj instanceof IContent)) {
            throw new IllegalArgumentException(this + "could not make document from " + obj);
        }
        ArrayList attributes = new ArrayList();
        // Fully qualified to tell the content interface apart from the message IDocument returned
        // by this method.
        com.melvevel.esp.content.IDocument doc = (com.melvevel.esp.content.IDocument) obj;

        IDocumentId id = createDocumentID(doc.getID());

        for (Iterator i = doc.elements(); i.hasNext();) {
        	IElement elem = (IElement) i.next();
            IKeyValuePair attribute = createAttribute(elem.getName(), elem.getValue());
            attributes.add(attribute);
        }
        
        IRoutingAttributes routing = doc.getRoutingAttributes();
        Iterator i;
        Collection routingAttrs;
        
        // A document without routing attributes gets an id with none added.
        if (routing == null) {
            routingAttrs = new ArrayList();
        } else {
            routingAttrs = routing.getAttributes();
        }

        // Routing attributes must be on the id before createDocument below receives it.
        for(i = routingAttrs.iterator(); i.hasNext();) {
            IKeyValuePair attr = (IKeyValuePair)i.next();
            id.addToRoutingAttributes(attr);
        }
        
        return DocumentmessagesMessageFactory.createDocument(id, attributes);
    }

    /**
     * Creates an OperationSet containing one update-operation
     * for each document in the collection
     * 
     * @param docs the collection of documents
     * @return the OperationSet containing the update-operations
     */
    @SuppressWarnings("unchecked")
	private IOperationSet createUpdateOperations(Collection docs) {
        // One update operation per document, in the iteration order of docs. An empty collection
        // yields an empty set.
        IOperationSet operations = DocumentmessagesMessageFactory.createOperationSet(0);

        for (Iterator i = docs.iterator(); i.hasNext();) {
            operations.addToOperations(DocumentmessagesMessageFactory.createUpdateOperation(0, createDocument(i.next())));
        }
        return operations;
    }

    /**
     * The single-operation helpers append to a set shared across the loop in
     * submitContentOperations.
     */
    private void createUpdateOperation(IContent doc, IOperationSet operationSet) {
        operationSet.addToOperations(DocumentmessagesMessageFactory.createUpdateOperation(0, createDocument(doc)));
    }

    private void createPartialUpdateOperation(IContent doc, IOperationSet operationSet) {
        operationSet.addToOperations(DocumentmessagesMessageFactory.createPartialUpdateOperation(0, createDocument(doc)));
    }

    private void createRemoveOperation(String id, IOperationSet operationSet) {
        operationSet.addToOperations(DocumentmessagesMessageFactory.createRemoveOperation(0, createDocumentID(id)));
    }

    /**
     * Creates an OperationSet containing one partialupdate-operation
     * for each document in the collection
     * 
     * @param docs the collection of documents
     * @return the OperationSet containing the partial update operation
     */
    @SuppressWarnings("unchecked")
	private IOperationSet createPartialUpdateOperations(Collection docs) {
        IOperationSet operations = DocumentmessagesMessageFactory.createOperationSet(0);

        for (Iterator i = docs.iterator(); i.hasNext();) {
            operations.addToOperations(DocumentmessagesMessageFactory.createPartialUpdateOperation(0, createDocument(i.next())));
        }
        return operations;
    }

    /**
     * Creates an OperationSet containing remove-operations for each id
     * 
     * @param docs the collection of document ids
     * @return the OperationSet containing the remove-operation
     */
    @SuppressWarnings("unchecked")
	private IOperationSet createRemoveOperations(Collection docs) {
        // Each element must be a String id; anything else throws ClassCastException.
        IOperationSet operations = DocumentmessagesMessageFactory.createOperationSet(0);

        for (Iterator i = docs.iterator(); i.hasNext();) {
            operations.addToOperations(DocumentmessagesMessageFactory.createRemoveOperation(0, createDocumentID((String) i.next())));
        }
        return operations;
    }
    
    /**
     * Creates an OperationSet containing remove-operations for each id
     * @param docs The Ids of the documents
     * @param routingAttributes The RoutingAttributes of the documents 
     * @return The OperationSet containing the remove operations.
     * @throws ContentManagerException if the number of ids and routing attributes differ
     */
    @SuppressWarnings("unchecked")
	private IOperationSet createRemoveOperations(Collection docs, Collection routingAttributes) throws ContentManagerException {
        // The ids and attributes are matched only by iteration order, so both collections need a
        // stable, corresponding order.
        if (docs.size() != routingAttributes.size()) {
            throw new ContentManagerException("Number of document ids != number of routing attributes");
        }
        
        IOperationSet operationSet = DocumentmessagesMessageFactory.createOperationSet(0);
        
        for(Iterator idIt = docs.iterator(), routingIt = routingAttributes.iterator(); idIt.hasNext();) {
            // Each routing element must be a RoutingAttributes instance.
            RoutingAttributes routingAttr = (RoutingAttributes)routingIt.next();

            IDocumentId docId = DocumentmessagesMessageFactory.createDocumentId((String)idIt.next(),
                    routingAttr.getAttributes());
            operationSet.addToOperations(DocumentmessagesMessageFactory.createRemoveOperation(0, docId));
        }
        return operationSet;
    }

    /**
     * Creates a SubsystemIdSet from a collection of subsystem ids
     * 
     * @param subsystems the collection of subsystem-names
     * @return a SubsystemIdSet containing the same subsystem-names
     */
    @SuppressWarnings("unchecked")
	private ISubsystemIdSet createSubsystemIdSet(Collection subsystems) {
        // subsystems must not be null. The overloads without subsystems pass an empty list, which
        // gives an empty id set. Each element must be a String.
        Iterator it = subsystems.iterator();
        ISubsystemIdSet subsystemIds = DocumentmessagesMessageFactory.createSubsystemIdSet();
        
        while (it.hasNext()) {
            subsystemIds.addToIds((String)it.next());
        }
        return subsystemIds;
    }

    /**
     * Creates a DocumentId from an id.
     * 
     * @param id the id
     * @return an DocumentId using the id
     */
    private IDocumentId createDocumentID(String id) {
        return DocumentmessagesMessageFactory.createDocumentId(id);
    }

    public String addContent(IContent content) throws ContentManagerException, TimeoutException,
            UnknownCollectionException, DocumentProcessorsUnavailableException {
        // Sent as a batch of one with no subsystems.
        return addContents(Collections.singletonList(content));
    }

    public String updateContent(IContent content) throws ContentManagerException, TimeoutException,
            UnknownCollectionException, DocumentProcessorsUnavailableException {
        return updateContents(Collections.singletonList(content));
    }

    public String removeContent(String id) throws ContentManagerException, TimeoutException,
            UnknownCollectionException, DocumentProcessorsUnavailableException {
        // A null routing value selects plain id removal.
        return removeContent(id, null);
    }

    /**
     * @see com.melvevel.esp.content.IContentManager#removeContent(java.lang.String, com.melvevel.esp.content.RoutingAttributes)
     */
    public String removeContent(String id, RoutingAttributes routing) throws ContentManagerException,
            TimeoutException, UnknownCollectionException, DocumentProcessorsUnavailableException {
        // Left null rather than wrapped, so removeContents takes the routing-free path instead of
        // receiving a list holding null.
        Collection routingAttrs = null;
        if(routing != null) {
            routingAttrs = new ArrayList(1);
            routingAttrs.add(routing);
        }        
        return removeContents(Collections.singletonList(id), new ArrayList(), routingAttrs);
    }

    
}
