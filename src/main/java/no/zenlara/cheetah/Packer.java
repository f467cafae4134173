/*
 * Turns a received packet into a message object. It reads a header made of a serial number and a
 * type id, and rejects the packet if either differs from what the caller expects. The type id
 * becomes a type object through a static get(int) method that is looked up by reflection. The
 * message is then built by its class's constructor that takes a DataInputStream, which reads the
 * rest of the packet.
 */
package no.zenlara.cheetah;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import no.zenlara.net.IPacket;

public class Packer {

    /**
     * Maps each type class to its get(int) method, filled lazily by getGetter so the reflective
     * lookup runs once per class.
     */
    private static final Map getters = new HashMap();
    private static final Map ctors = new HashMap();

    /**
     * If the class has no public get method taking an int, this throws an unchecked
     * CheetahRuntimeException instead of a checked exception.
     */
    private static Method getGetter(Class typeClass) {
        if (getters.containsKey(typeClass)) {
            return (Method) getters.get(typeClass);
        }
        else {
            try {
                Method m = typeClass.getMethod("get", new Class [] { Integer.TYPE });
                getters.put(typeClass, m);
                return m;
            }
            catch (java.lang.NoSuchMethodException e) {
                throw new CheetahRuntimeException("Could not find get method in " + typeClass, e);
            }
        }
    }

    private static Constructor getCtor(Class messageClass) {
        if (ctors.containsKey(messageClass)) {
            return (Constructor) ctors.get(messageClass);
        }
        else {
            try {
                return messageClass.getConstructor(new Class[]{DataInputStream.class});
            }
            catch (java.lang.NoSuchMethodException e) {
                throw new CheetahRuntimeException("Could not find constructor in " + messageClass, e);
            }
        }
    }

    /**
     * The method is invoked with a null receiver, so get must be static; the int id is boxed to
     * match its parameter.
     */
    private static Object getType(Class typeClass, int typeId) {
        Method m = getGetter(typeClass);

        try {
            return m.invoke(null, new Object[] { new Integer(typeId) });
        }
        catch (IllegalAccessException e) {
            throw new CheetahRuntimeException("Could not invoke get method " + m, e);
        }
        catch (InvocationTargetException e) {
            throw new CheetahRuntimeException("Could not invoke get metod " + m, e);
        }

    }

    /**
     * The header order is fixed: a serial number int first, then a type id int. If the serial
     * check fails, the type id is never read. For example, expecting serial 7 but reading 8 throws
     * WrongSerialNoException at once. On success the returned stream sits just past these eight
     * bytes.
     */
    protected static DataInputStream getStream(IPacket packet,
                                               int serialNo,
                                               Object type,
                                               Class messageClass,
                                               Class typeClass)
        throws IOException
    {
        DataInputStream in = new DataInputStream(packet.getInputStream());

        int s = in.readInt();
        if (s != serialNo) {
            throw new WrongSerialNoException(packet, serialNo, s, type, messageClass);
        }

        int objectType = in.readInt();
        Object ot = getType(typeClass, objectType);

        // Types are compared by identity, so get must return the same instance each time for a
        // given id; an equal but distinct object is rejected.
        if (type != ot) {
            throw new UnknownTypeException(packet, type, ot, messageClass);
        }

        return in;
    }

    /**
     * The message class needs a public constructor taking a DataInputStream. Reflective failures,
     * and any exception the constructor itself throws, arrive here wrapped in
     * CheetahRuntimeException.
     */
    protected Object unpack(DataInputStream in, Class messageClass) {

        Constructor ctor = getCtor(messageClass);
        try {
            return ctor.newInstance(new Object[] { in });
        }
        catch (IllegalAccessException e) {
            throw new CheetahRuntimeException("Could not access constructor " + ctor, e);
        }
        catch (InvocationTargetException e) {
            throw new CheetahRuntimeException("Could not invoke constructor " + ctor, e);
        }
        catch (InstantiationException e) {
            throw new CheetahRuntimeException("Could not instantiate " + messageClass, e);
        }
    }

    /**
     * Header mismatches surface as checked IOException subclasses, while failures in the
     * constructor lookup or call are unchecked.
     */
    protected Object unpack(
        IPacket packet,
        int serialNo,
        Object type,
        Class messageClass,
        Class typeClass)
        throws IOException
    {
        return unpack(getStream(packet, serialNo, type, messageClass, typeClass), messageClass);
    }

}
