package no.zenlara.ftree;

import java.util.Properties;

import no.zenlara.util.AbstractProperties;
import no.zenlara.util.FDebug;
import no.zenlara.util.PropertyException;

/** Instances of this class takes care of setting values to all
    properties related to the FTree implementation. The source of this
    class is the main documentation you should read when interested
    in what values can be set as properties using this class.
    <P>
    This is a singleton class. Always use {@link #getSingleton} to get access
    to the single instance.
    @see AbstractProperties
 */
public class FTreeProperties extends AbstractProperties {
  /** The prefix of system properties related to this class. */
  public static final String SYSPROP_PREFIX = "fast.ftree.";
  /** The System property telling where we should read default values. */
  public static final String SYSPROP_FTREECONF = "ftreeconf";

  /** The key for the {@link #indexinputftrees} property. */
  public static final String PROP_INDEXINPUTFTREES = "indexinputftrees";

  /** The key for the {@link #cacheftreereps} property. */
  public static final String PROP_CACHEFTREEREPS = "cacheftreereps";

  public String getPropertyPrefix() {
    return SYSPROP_PREFIX;
  }

  /** The only instance of this class in the current JVM.
      @see #instanceCount
   */
  private static FTreeProperties singleton = null;

  /** The default properties source. */
  static final String DEFAULT = "no.zenlara.ftree.properties";
  /** The number of instances of this class in whole the running JVM.
      Should always be 1. If not then we are in deep trouble an we have to crash.
      @see #singleton
   */
  private static int instanceCount=0;
  /* stack trace of the first instantiation, reported on repeated ones */
  private static String stackTraceFromFirstInit = null;
  /** Returns the singleton instance of FTreeProperties.
      It is always safe to call this method as the instance will get initialized the
      first time the method is called.
      @return The only instance of FTreeProperties there exists for this JVM.
      @see #singleton
   */
  public static synchronized FTreeProperties getSingleton() {
    if (singleton == null) {
      try {
        singleton = new FTreeProperties();
      } catch (Exception e) {
        throw new RuntimeException("Could not initialize FTreeProperties, got "+e);
      }
    }
    return singleton;
  }
  /** The constructor of this class. It must never be called directly (except from this
      class itself since there only should exist one instance of this class in the
      system. Always use {@link #getSingleton} to get access to this class.
   */
  protected FTreeProperties() throws PropertyException {
    super(SYSPROP_FTREECONF, DEFAULT, true);

    instanceCount++;
    if(instanceCount>1) {
      throw new RuntimeException("Multiple instantiations of "+this+", last time from "+stackTraceFromFirstInit);
    }
    stackTraceFromFirstInit = FDebug.stackTrace(new Throwable());
  }

  private boolean indexinputftrees;
  /** Set if we should index the fields in the incoming FTrees. Note that
      this is only default.
   */
  public boolean isIndexinputftrees() {
    return indexinputftrees;
  }

  private boolean cacheftreereps;
  /** Set if we should store the representations of an FTree written to an
      output. Note that this is only default.
   */
  public boolean isCacheftreereps() {
    return cacheftreereps;
  }

  protected void resolveProperties(boolean force)
      throws PropertyException
  {
    indexinputftrees = resolveBooleanProperty(PROP_INDEXINPUTFTREES, force, Boolean.FALSE);
    cacheftreereps = resolveBooleanProperty(PROP_CACHEFTREEREPS, force, Boolean.FALSE);
  }

  protected Properties resolvePropertiesSource() throws PropertyException {
    return resolvePropsSourceFromSystemProp(SYSPROP_FTREECONF, DEFAULT);
  }

  /* For debugging */
  public String toString() {
    return "ftreeproperties: "+getProperties();
  }

  /** Rehashes the settings for this class.
      @see AbstractProperties#rehash(boolean)
   */
  public static void rehashSingleton() throws PropertyException {
    rehashSingleton(true);
  }

  /** Rehashes the settings for this class.
      @see AbstractProperties#rehash(boolean)
   */
  public static void rehashSingleton(boolean force) throws PropertyException {
    getSingleton().rehash(force);
  }
} // end public class FTreeProperties
