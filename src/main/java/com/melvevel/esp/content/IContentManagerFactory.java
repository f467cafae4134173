package com.melvevel.esp.content;

import java.util.Properties;

/**
 * Creates content managers. Get one by {@link ContentManagerFactory#newInstance(Properties)}.
 */
public interface IContentManagerFactory {

    /**
     * A callback that does nothing, for managers created without one.
     */
    public static final IContentCallback NO_CALLBACK = new IContentCallback() {
        public void completed(String batchId, String subsystem, boolean successful, IStatus status) {
        }

        public void secured(String batchId, String subsystem, boolean successful, IStatus status) {
        }

        public void lost(String batchId, String subsystem, IStatus status) {
        }
    };

    /**
     * @param collection name of the collection
     * @return a manager without callbacks
     * @throws FactoryException if the collection is unknown or no content distributor is reached
     */
    public IContentManager create(String collection) throws FactoryException;

    /**
     * @param props properties that override the factory's, may be null
     */
    public IContentManager create(String collection, Properties props) throws FactoryException;

    public IContentManager create(String collection, IContentCallback callback)
            throws FactoryException;

    /**
     * @param priority priority of the manager's threads
     */
    public IContentManager create(String collection, Properties props, IContentCallback callback,
            int priority) throws FactoryException;

    /**
     * @param useSSL true to talk to the content distributor over SSL
     */
    public IContentManager create(String collection, Properties props, IContentCallback callback,
            int priority, boolean useSSL) throws FactoryException;
}
