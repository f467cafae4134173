package com.melvevel.esp.content.util;

import com.melvevel.esp.content.FactoryException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import no.zenlara.util.PropertiesManager;
import no.zenlara.util.PropertiesSupport;
import no.zenlara.util.PropertyException;

/**
 * Reads a properties file, and instantiates the class defined
 * in a specific property. The class is supposed to have a constructor
 * that takes java.util.Properties as argument.
 */
public class FactoryFactory {

    /**
     * Constructs a new instance of the class specified
     */
    public static Object newInstance(
        Class caller,
        String propertiesFileName,
        String factoryPropertyName,
        Properties initProps)
        throws FactoryException
    {

        // Load failures and property errors are both rethrown as FactoryException, so callers
        // handle a single checked type.
        try {
            // load properties
            PropertiesManager propertiesManager = new PropertiesManager(caller, propertiesFileName, true);
            PropertiesSupport propSupport = propertiesManager.getSupport(initProps);

            // get what we need
            String factoryClass = propSupport.getRequiredProperty(factoryPropertyName);
            // A missing factory property reaches the caller as FactoryException through the
            // PropertyException catch below.
            return newInstance(factoryClass, propertiesManager.getProperties(initProps));
        }
        catch (java.io.IOException e) {
            throw new FactoryException("Got IOException",e);
        }
        catch (PropertyException e) {
            throw new FactoryException("Got PropertyException", e);
        }

    }

    /**
     * Returns a new instance of a class having constructor that takes
     * java.util.Properties as argument.
     * @param factoryClass Name of the class to instantiate
     * @param props Properties passed on to the constructor
     * @return a new object
     * @throws FactoryException on various exceptions
     */
    public static Object newInstance(
        String factoryClass,
        Properties props)
        throws FactoryException
    {

        Class clazz = null;
        try {

            clazz = Class.forName(factoryClass);
            // The target class must have a public constructor taking exactly one
            // java.util.Properties.
            Constructor constructor = clazz.getConstructor( new Class[] { Properties.class } );

            return constructor.newInstance(new Object[] { props });

        }
        catch (ClassNotFoundException cnf) {
            throw new FactoryException("Could not find class " + factoryClass, cnf);
        }
        catch (NoSuchMethodException nsm) {
            throw new FactoryException(clazz + " has no constructor with Properties argument", nsm);
        }
        catch (InstantiationException is) {
            throw new FactoryException("Failed to instantiate " + clazz, is);
        }
        catch (InvocationTargetException it) {
            // This wraps an exception thrown by the constructor itself, which is kept as the
            // cause.
            throw new FactoryException("Failed to instantiate " + clazz, it);
        }
        catch (IllegalAccessException ia) {
            throw new FactoryException("Failed to instantiate " + clazz, ia);
        }
        catch (Exception e) {
            // Catches everything else, including runtime exceptions from reflection, so callers
            // only ever see FactoryException.
            throw new FactoryException("Could not instantiate " + clazz, e);
        }
    }
}
