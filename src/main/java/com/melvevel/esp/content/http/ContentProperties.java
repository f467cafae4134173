/*
 * Names the properties resource and the distributor property key, with a single local host:port
 * default used when the property is unset.
 */
package com.melvevel.esp.content.http;

/**
 *  HTTP-specific configuration parameters and their default values
 * 
 */
interface ContentProperties {
    
    static final String PROPERTIES_RESOURCE = "com.melvevel.esp.content.http.properties";
    static final String CONTENTDISTRIBUTORS_PROPERTY = "com.melvevel.esp.content.http.contentdistributors";
    static final String CONTENTDISTRIBUTORS_DEFAULT_VALUE = "localhost:16100";
}
