/*
 * Gives keyed read access to configuration values as strings or as long, double, boolean and
 * byte-count conversions. Some overloads take a def value. Nested configurations and lists of them
 * are reached by path.
 */
package no.zenlara.config;

public interface IConfiguration {

    public String getDescription() ;

    public boolean contains(String key) ;

    public String getPropertyAsStringDontResolve(String key) throws IllegalArgumentException ;
    /**
     * getProperty and getRequiredProperty also declare IllegalStateException, which the other
     * string getters do not.
     */
    public String getProperty(String key) throws IllegalArgumentException, IllegalStateException ;
    public String getRequiredProperty(String key)  throws IllegalArgumentException, IllegalStateException ;
    public String getProperty(String key, String def) throws IllegalArgumentException ;

    public long getPropertyAsLong(String key) throws IllegalArgumentException, NumberFormatException ;
    public long getPropertyAsLong(String key, long def) throws IllegalArgumentException, NumberFormatException ;

    public double getPropertyAsDouble(String key) throws IllegalArgumentException ;
    public boolean getPropertyAsBoolean(String key, boolean def) throws IllegalArgumentException ;

    public long getPropertyAsNrOfBytes(String property, long def) throws IllegalArgumentException ;

    /**
     * XMLConfigList, which wraps a DOM NodeList, is one IConfigList implementation.
     */
    public IConfiguration getSubConfig(String path) throws IllegalArgumentException ;
    public IConfigList getSubConfigList(String path) throws IllegalArgumentException ;

}
