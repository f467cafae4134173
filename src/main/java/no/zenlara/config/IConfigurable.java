/*
 * Implemented by objects that set themselves up from an IConfiguration handed to configure.
 */
package no.zenlara.config;

public interface IConfigurable {

    public void configure(IConfiguration config);
}
