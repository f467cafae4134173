package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.FactoryException;
import com.melvevel.esp.content.IDocumentCallback;
import com.melvevel.esp.content.IDocumentFeeder;
import com.melvevel.esp.content.IDocumentFeederFactory;
import com.melvevel.esp.content.util.AbstractAPIObject;

import java.io.IOException;
import java.util.Properties;

/**
 * Factory for creating DocumentFeeder objects. (see API)
 *
 */
public class DocumentFeederFactory extends AbstractAPIObject implements IDocumentFeederFactory {

	
	/**
	 * Property key naming the content distributor location. It is a package-visible instance
	 * field, so each factory holds its own copy of the key.
	 */
	String CONTENTDISTRIBUTOR_PROPERTY = "com.melvevel.esp.content.http.contentdistributors";
	private String contentDistributorLocation; 
    /**
     * Creates a DocumentFeederFactory.
     * 
     * @param p Properties object to configure DocumentFeederFactory
     * @throws IOException
     */
    public DocumentFeederFactory(Properties p) throws IOException {
        super("com.melvevel.esp.content.feeding.properties", p);    	
        // p may be null. Without the key, contentDistributorLocation stays null and no default is
        // applied to feeders later.
        if ((p != null) && p.containsKey(CONTENTDISTRIBUTOR_PROPERTY)) {
        	contentDistributorLocation = p.getProperty(CONTENTDISTRIBUTOR_PROPERTY);
        }
    }

    /**
     * Creates a new IDocumentFeeder for a specific collection (see API)
     * 
     * @param p All properties given here will overshadow system properties.
     * @param collection name of collection.
     * @return IDocumentFeeder
     * @throws FactoryException
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p)
            throws FactoryException {

        // Passes a NoDocumentCallback so the feeder always gets a callback object, even when the
        // caller supplies none.
        return createDocumentFeeder(collection, p, new NoDocumentCallback());
    }

    /**
     * Creates a new IDocumentFeeder for a specific collection (see API)
     * 
     * @param p All properties given here will overshadow system properties.
     * @param collection name of collection.
     * @param documentCallback IDocumentCallback to the implementation that should handle the
     *            completetion of individual document operations
     * @return IDocumentFeeder
     * @throws FactoryException
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p,
            IDocumentCallback documentCallback) throws FactoryException {

        // Defaults useSSL to false.
        return createDocumentFeeder(collection, p, documentCallback, false);

    }

    /**
     * Creates a new IDocumentFeeder for a specific collection (see API)
     * 
     * @param p All properties given here will overshadow system properties.
     * @param collection name of collection.
     * @param documentCallback IDocumentCallback to the implementation that should handle the
     *            completetion of individual document operations
     * @param useSSL only post data over SSL
     * @return IDocumentFeeder
     * @throws FactoryException
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p,
            IDocumentCallback documentCallback, boolean useSSL) throws FactoryException {

        // Defaults the thread priority to 0.
        return createDocumentFeeder(collection, p, documentCallback, 0, useSSL);

    }

    /**
     * Creates a new IDocumentFeeder for a specific collection (see API)
     * 
     * @param p All properties given here will overshadow system properties.
     * @param collection name of collection.
     * @param documentCallback IDocumentCallback to the implementation that should handle the
     *            completetion of individual document operations
     * @param priority starting priority of all feeder threads
     * @param useSSL only post data over SSL
     * @return IDocumentFeeder
     * @throws FactoryException
     */
    public IDocumentFeeder createDocumentFeeder(String collection, Properties p,
            IDocumentCallback documentCallback, int priority, boolean useSSL)
            throws FactoryException {

    	// The factory-wide location is only a default. It is written into p only when p lacks the
    	// key, so a per-feeder value always wins. A non-null p from the caller is modified in
    	// place.
    	if (contentDistributorLocation != null) {
    		// A null p is replaced by a fresh Properties holding only the location.
    		if (p == null) {
    			p = new Properties();
    			p.put(CONTENTDISTRIBUTOR_PROPERTY, contentDistributorLocation);
    		}
    		else if (!p.containsKey(CONTENTDISTRIBUTOR_PROPERTY)) {
    			p.put(CONTENTDISTRIBUTOR_PROPERTY, contentDistributorLocation);
    		}
    	}
        // Every feeder handed out is wrapped in DocumentFeederSynch, so API callers never get the
        // bare DocumentFeeder.
        return new DocumentFeederSynch(new DocumentFeeder(collection, p, documentCallback,
                priority, useSSL));
    }

}
