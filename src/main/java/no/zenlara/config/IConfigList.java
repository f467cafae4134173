/*
 * Exposes a sequence of configuration entries both by index and through an iterator.
 */
package no.zenlara.config;

import java.util.Iterator;

public interface IConfigList {

    public int length() ;
    public IConfiguration item(int i) ;
    public Iterator items() ;
}
