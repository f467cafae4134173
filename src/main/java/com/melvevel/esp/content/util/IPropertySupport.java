package com.melvevel.esp.content.util;

import java.util.Iterator;

/**
 * Property access shared by API objects. getProperty returns null for unknown names instead of
 * throwing, and setProperty overrides both earlier values and values from a resource.
 */
public interface IPropertySupport {

    /**
     * Get a property.
     * @param propertyName property to get
     * @return value of the property, or null if it does not exist
     */
    public String getProperty(String propertyName);

    /**
     * Sets a property, overriding any values specified earlier.
     * @param propertyName property to set
     * @param propertyValue value of the property
     * The value specified will override any value specified earlier, and any in the resource.
     */
    public void setProperty(String propertyName, String propertyValue) ;

    /**
     * Returns a list of all property names set for this object.
     * @return iterator of names
     */
    public Iterator propertyNames();

}
