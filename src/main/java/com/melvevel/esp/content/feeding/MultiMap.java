/*
 * Maps each key to an ArrayList of values so that one key can hold several entries. put creates a
 * key's list on first use and appends to it, so duplicates are kept. remove and removeKey drop a
 * key once its list is empty. values copies every list into one new ArrayList.
 */
package com.melvevel.esp.content.feeding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class MultiMap {

    private HashMap elems = new HashMap();

    /**
     * Counts keys, not values: a key holding three values adds one.
     */
    public int size() {
        return elems.size();
    }

    public void clear() {
        elems.clear();
    }

    public boolean isEmpty() {
        return elems.isEmpty();
    }

    public boolean containsKey(Object key) {
        return elems.containsKey(key);
    }

    public ArrayList get(Object key) {
        return (ArrayList)elems.get(key);
    }

    /**
     * Removes one matching value from the key's list. Returns null when the key is absent or when
     * its list became empty and the key was dropped; otherwise returns the remaining live list.
     */
    public Object remove(Object key, Object value) {
        Collection vals = (Collection)elems.get(key);

        if (vals != null) {
            vals.remove(value); //Remove it
            if (vals.size() == 0) {
                elems.remove(key);
                return null;
            }
            else {
                return vals;
            }
        }
        else {
            return null;
        }
    }

    public void removeKey(Object key) {
        Collection vals = (Collection)elems.get(key);

        if (vals != null) {
            vals.clear();
            elems.remove(key);
        }
    }

    public Object put(Object key, Object value) {
        Collection vals = (Collection)elems.get(key);

        if (vals == null) { //No mapping to key yet
            vals = new ArrayList(2);
            elems.put(key, vals);
        }

        vals.add(value);
        return vals;
    }

    public Collection values() {
        ArrayList retval = new ArrayList(size());
        Iterator it = elems.values().iterator();

        while (it.hasNext()) {
            retval.addAll((ArrayList)it.next());
        }

        return retval;
    }

}
