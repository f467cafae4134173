package no.zenlara.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Holds a set of properties on top of a set of default values.
 */
public class PropertiesSupport {

    private final Properties properties;

    /**
     * @param defaults values returned for properties not set here, may be null
     */
    public PropertiesSupport(Properties defaults) {
        properties = new Properties();
        if (defaults != null) {
            setAll(defaults);
        }
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * @param systemFirst if true a system property of the same name is returned when set
     * @return the value of the property, or null if it is not set
     */
    public String getProperty(String name, boolean systemFirst) {
        String value = systemFirst ? System.getProperty(name) : null;
        return value != null ? value : getProperty(name);
    }

    /**
     * @throws PropertyException if the property is not set
     */
    public String getRequiredProperty(String name) throws PropertyException {
        String value = properties.getProperty(name);
        if (value == null) {
            throw new PropertyException("Required property " + name + " is not set");
        }
        return value;
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }

    /** Sets every property in props, overriding earlier values. */
    public void setAll(Properties props) {
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            properties.setProperty(name, props.getProperty(name));
        }
    }

    /** @return the names of all properties, sorted */
    public Iterator propertyNames() {
        return new TreeSet(properties.keySet()).iterator();
    }

    /** @return a copy of all properties */
    public Properties getProperties() {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }
}
