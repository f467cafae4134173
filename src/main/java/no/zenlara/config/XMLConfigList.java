/*
 * Presents a DOM NodeList as a list of configurations. Each item call builds a new
 * XMLConfiguration from the node, the shared root and its index. The iterator records the length
 * when it is created.
 */
package no.zenlara.config;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLConfigList implements IConfigList {

    private final NodeList nl ;
    private final Node root ;

    private class ItemIterator implements Iterator {

        private int i = 0 ;
        private final int length ;

        private ItemIterator() {
            this.length = nl.getLength() ;
        }

        /**
         * The list is read live, so a change in its length after the iterator was made triggers
         * ConcurrentModificationException.
         */
        private void check() {
            if (this.length != nl.getLength())
                throw new ConcurrentModificationException("Length of " + nl + " changed from " + this.length + " to " + nl.getLength()) ;
        }

        public void remove() {
            throw new java.lang.UnsupportedOperationException() ;
        }

        public boolean hasNext() {
            check() ;
            return i < length ;
        }

        public Object next() {
            check() ;
            return item(i++) ;
        }
    }

    protected XMLConfigList(NodeList nl, Node root) {
        this.nl = nl ;
        this.root = root ;
    }

    public int length() {
        return nl.getLength() ;
    }

    /**
     * A new wrapper is created on each call, so two calls with the same index give distinct
     * objects.
     */
    public IConfiguration item(int i) {
        return new XMLConfiguration(nl.item(i), root, i) ;
    }

    public Iterator items() {
        return new ItemIterator() ;
    }
}
