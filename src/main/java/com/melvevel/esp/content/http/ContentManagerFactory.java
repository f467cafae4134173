/*
 * Builds content managers for a named collection, all sharing the distributor list parsed once
 * when the factory is constructed. The constructor reads the distributor property from the merged
 * properties, falls back to a single local default, and turns the result into host and port pairs.
 * Every create overload funnels into the five-argument version, which supplies no callback,
 * priority 0 and no SSL where these are omitted. Each call constructs a fresh ContentManager,
 * whose own properties may still replace the factory's distributor list.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.FactoryException;
import com.melvevel.esp.content.IContentCallback;
import com.melvevel.esp.content.IContentManager;
import com.melvevel.esp.content.IContentManagerFactory;
import com.melvevel.esp.content.util.AbstractAPIObject;
import com.melvevel.esp.content.util.HostPortList;
import com.melvevel.esp.content.util.HostPortPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 *  Implementation of the factory interface
 *
 */
public final class ContentManagerFactory extends AbstractAPIObject implements ContentProperties,
        IContentManagerFactory {

    /**
     * Parsed once in the constructor and handed unchanged to every ContentManager this factory
     * creates.
     */
    private HostPortList contentDistributors;

    /**
     * Creates a new ContentManagerFactory with the given
     * properties.
     * @throws IOException 
     * @throws FactoryException 
     */
    public ContentManagerFactory(Properties props) throws IOException, FactoryException {
        super(PROPERTIES_RESOURCE, props);

        String contentDistributor = this.propertiesSupport.getProperty(
                CONTENTDISTRIBUTORS_PROPERTY, true);
        // A missing property falls back to the default, so there is always a distributor string to
        // parse.
        if (contentDistributor == null) {
            contentDistributor = CONTENTDISTRIBUTORS_DEFAULT_VALUE;
        }
        this.contentDistributors = parseContentdistributorString(contentDistributor);
    }

    HostPortList parseContentdistributorString(String contentDistributorStr) throws FactoryException {
        // A null or empty string yields an empty list rather than an error, unlike the
        // ContentManager parser, which throws for the same input.
        if (contentDistributorStr == null || contentDistributorStr.length() == 0) {
            return new HostPortList();
        }
        ArrayList retVal = new ArrayList(1);
        // Each comma-separated entry must split into exactly host and port; for example
        // "a:16100,b:16101" gives two pairs, while "a" or "a:1:2" raises FactoryException.
        String[] contentDistributors = contentDistributorStr.split(",");
        for (int i = 0; i < contentDistributors.length; i++) {
	        String[] disp = contentDistributors[i].split(":");
	        if(disp.length != 2) {
	            throw new FactoryException("Illegal property " + CONTENTDISTRIBUTORS_PROPERTY + ":" + contentDistributorStr);
	        }
	        String host = disp[0];
	        // A non-numeric port makes the Integer constructor throw NumberFormatException, which
	        // is not wrapped here.
	        int port = new Integer(disp[1]).intValue();
	        retVal.add(new HostPortPair(host, port));
        }
        return new HostPortList(retVal);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManagerFactory
     *      #create(java.lang.String)
     */
    public IContentManager create(String collection) throws FactoryException {
        return create(collection, null, NO_CALLBACK, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManagerFactory
     *      #create(java.lang.String, java.util.Properties)
     */
    public IContentManager create(String collection, Properties props) throws FactoryException {
        return create(collection, props, NO_CALLBACK, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManagerFactory
     */
    public IContentManager create(String collection, IContentCallback callback)
            throws FactoryException {
        return create(collection, null, callback, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManagerFactory
     */
    public IContentManager create(String collection, Properties props, IContentCallback callback,
            int priority) throws FactoryException {
        // SSL stays off unless the five-argument overload is called directly.
        return create(collection, props, callback, priority, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvevel.esp.content.IContentManagerFactory
     */
    public IContentManager create(String collection, Properties props, IContentCallback callback,
            int priority, boolean useSSL) throws FactoryException {
        try {
            if (collection == null) {
                throw new IllegalArgumentException(this + " cannot create ContentManager, " +
                        "got null collection.  Properties argument: " + props);
            }
            return new ContentManager(this.contentDistributors, 
                                      collection,
                                      callback,
                                      priority,
                                      props, 
                                      useSSL);
        } catch (IllegalArgumentException e) {
            // Argument errors, including the null-collection check above, pass through unwrapped
            // so callers see them as thrown.
            throw e;
        } catch (Exception e) {
            // Any other construction failure, such as a ContentManagerException or IOException,
            // becomes a FactoryException carrying the cause and the inputs used.
            throw new FactoryException(this + " failed to new "
                    + ContentManager.class
                    + " from collection " + collection
                    + ", contentdistributor " + this.contentDistributors
                    + " and " + props,
                    e);
        }
    }

	public String toString() {
		return this.getClass().getName();
	}
	
}
