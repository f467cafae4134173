package com.melvevel.esp.content.util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import no.zenlara.util.PropertiesManager;
import no.zenlara.util.PropertiesSupport;

/**
 * Base class for API objects whose settings live in one PropertiesSupport; every property method
 * below delegates to it.
 */
abstract public class AbstractAPIObject implements IPropertySupport {

    protected final PropertiesSupport propertiesSupport;

    /**
     * Constructs an AbstractAPIObject with only default values.
     * @param defaults properties with default values
     */
    protected AbstractAPIObject(Properties defaults) {
        propertiesSupport = new PropertiesSupport(defaults);
    }

    /**
     * Constructs an AbstractAPIObject that reads its' initial values from the specified resource.
     * If cstProps is not null, the specified properties will override values from the
     * resource
     * @param propertiesResource name of a resource containing default values
     * @param cstProps If not null, the properties will replace any corresponding properties
     *  read from the propertiesResource
     * @throws IOException if the propertiesResource could not be read
     */
    protected AbstractAPIObject(String propertiesResource, Properties cstProps) throws IOException {

        // The resource is looked up through getClass(), so it is resolved relative to the runtime
        // subclass, not this class.
        PropertiesManager propertiesManager = new PropertiesManager(this.getClass(), propertiesResource, false);

        propertiesSupport = propertiesManager.getSupport();

        // Applied after loading so caller-supplied values take precedence over those from the
        // resource. A null cstProps leaves the resource values unchanged.
        if (cstProps != null) {
            propertiesSupport.setAll(cstProps);
        }
    }

    /**
     * Get a property.
     * @param propertyName property to get
     * @return value of the property, or null if it does not exist
     */
    public String getProperty(String propertyName) {
        return propertiesSupport.getProperty(propertyName);
    }

    /**
     * Sets a property, overriding any values specified earlier.
     * @param propertyName property to set
     * @param propertyValue new value for the property
     */
    public void setProperty(String propertyName, String propertyValue) {
        propertiesSupport.setProperty(propertyName, propertyValue);
    }

    /**
     * @see com.melvevel.esp.content.util.IPropertySupport#propertyNames()
     */
    public Iterator propertyNames() {
        return propertiesSupport.propertyNames();
    }

}
