package com.melvevel.esp.content;

import java.util.Properties;

/**
 * Creates document feeders.
 */
public interface IDocumentFeederFactory {

    /**
     * @param collection name of the collection
     * @param p properties that override the factory's, may be null
     * @return a feeder whose documents nobody hears of
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p)
            throws FactoryException;

    /**
     * @param documentCallback hears of each finished document operation
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p,
            IDocumentCallback documentCallback) throws FactoryException;

    /**
     * @param useSSL true to talk to the content distributor over SSL
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p,
            IDocumentCallback documentCallback, boolean useSSL) throws FactoryException;

    /**
     * @param priority priority of the feeder's threads
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p,
            IDocumentCallback documentCallback, int priority, boolean useSSL)
            throws FactoryException;
}
