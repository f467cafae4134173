package com.melvevel.esp.content;

import com.melvevel.esp.content.util.FactoryFactory;

import java.util.Properties;

/**
 * Makes the IContentManagerFactory whose class the property
 * "com.melvevel.esp.content.ContentManagerFactory" names, read from the given properties or else
 * the resource "com.melvevel.esp.content.properties" (the HTTP implementation).
 */
public final class ContentManagerFactory {

    static final String PROPERTIES_RESOURCE = "com.melvevel.esp.content.properties";
    static final String FACTORY_PROPERTY = "com.melvevel.esp.content.ContentManagerFactory";

    private ContentManagerFactory() {
    }

    /**
     * @param props properties that override the resource's, passed on to the factory; may be null
     * @return a new factory
     * @throws FactoryException if the factory cannot be found or made
     */
    public static IContentManagerFactory newInstance(Properties props) throws FactoryException {
        Object factory = FactoryFactory.newInstance(ContentManagerFactory.class,
                PROPERTIES_RESOURCE, FACTORY_PROPERTY, props);
        if (!(factory instanceof IContentManagerFactory)) {
            throw new FactoryException(factory.getClass() + " is not an IContentManagerFactory");
        }
        return (IContentManagerFactory) factory;
    }
}
