package no.zenlara.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties resource through the class loader of a class, and hands out its values
 * overridden by caller properties.
 */
public class PropertiesManager {

    private final Properties resourceProperties = new Properties();

    /**
     * @param clazz the class whose class loader finds the resource
     * @param resource the resource name, such as "a.b.c.properties"
     * @param required if true a missing resource gives IOException, else no values
     * @throws IOException if the resource is required and missing, or could not be read
     */
    public PropertiesManager(Class clazz, String resource, boolean required) throws IOException {
        ClassLoader loader = clazz.getClassLoader();
        InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(resource)
            : loader.getResourceAsStream(resource);
        if (in == null) {
            if (required) {
                throw new IOException("Could not find resource " + resource);
            }
            return;
        }
        try {
            resourceProperties.load(in);
        }
        finally {
            in.close();
        }
    }

    /** @return the values of the resource */
    public PropertiesSupport getSupport() {
        return getSupport(null);
    }

    /**
     * @param overrides properties that replace the resource's values, may be null
     * @return the values of the resource overridden by overrides
     */
    public PropertiesSupport getSupport(Properties overrides) {
        PropertiesSupport support = new PropertiesSupport(resourceProperties);
        if (overrides != null) {
            support.setAll(overrides);
        }
        return support;
    }

    /**
     * @param overrides properties that replace the resource's values, may be null
     * @return the values of the resource overridden by overrides
     */
    public Properties getProperties(Properties overrides) {
        return getSupport(overrides).getProperties();
    }
}
