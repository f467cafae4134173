package no.zenlara.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base class for the settings of a library. The values are read from a properties source
 * (a file named by a system property, else a default resource), and a system property named
 * with the prefix of the subclass overrides each of them.
 */
public abstract class AbstractProperties {

    private Properties properties = null;

    /**
     * @param sysProp the system property naming a file with the values
     * @param defaultSource the resource read when sysProp is not set
     * @param rehashNow if true the values are resolved at once
     */
    protected AbstractProperties(String sysProp, String defaultSource, boolean rehashNow)
        throws PropertyException
    {
        if (rehashNow) {
            rehash(true);
        }
    }

    /** @return the prefix of the system properties that override values */
    public abstract String getPropertyPrefix();

    /** Sets the fields of the subclass from the current properties. */
    protected abstract void resolveProperties(boolean force) throws PropertyException;

    /** @return the properties source */
    protected abstract Properties resolvePropertiesSource() throws PropertyException;

    /** @return the properties read from the source */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Reads the values again.
     * @param force if true the source is read again even if it has been read before
     */
    public synchronized void rehash(boolean force) throws PropertyException {
        if (force || properties == null) {
            properties = resolvePropertiesSource();
        }
        resolveProperties(force);
    }

    /**
     * @return the value of key: the system property prefix+key, else the source's value
     */
    protected String resolveProperty(String key) {
        String value = System.getProperty(getPropertyPrefix() + key);
        if (value == null && properties != null) {
            value = properties.getProperty(key);
        }
        return value;
    }

    /**
     * @param defaultValue used when the property is not set; null makes it required
     * @throws PropertyException if the property is missing and has no default, or is no boolean
     */
    protected boolean resolveBooleanProperty(String key, boolean force, Boolean defaultValue)
        throws PropertyException
    {
        String value = resolveProperty(key);
        if (value == null) {
            if (defaultValue == null) {
                throw new PropertyException("Required property " + key + " is not set");
            }
            return defaultValue.booleanValue();
        }
        value = value.trim();
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        throw new PropertyException("Property " + key + " is not a boolean: " + value);
    }

    /**
     * Reads the file named by the system property sysProp, or else the resource defaultSource,
     * which may be missing.
     * @throws PropertyException if the file could not be read
     */
    protected Properties resolvePropsSourceFromSystemProp(String sysProp, String defaultSource)
        throws PropertyException
    {
        Properties props = new Properties();
        String file = System.getProperty(sysProp);
        try {
            InputStream in = file != null ? new FileInputStream(file)
                : getClass().getClassLoader().getResourceAsStream(defaultSource);
            if (in != null) {
                try {
                    props.load(in);
                }
                finally {
                    in.close();
                }
            }
        }
        catch (IOException e) {
            throw new PropertyException("Could not read properties from " + file, e);
        }
        return props;
    }
}
