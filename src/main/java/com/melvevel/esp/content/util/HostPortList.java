/*
 * Holds a list of items and joins their string forms with commas; getList hands out the stored
 * list itself, so changes made through it show up in toString.
 */
package com.melvevel.esp.content.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HostPortList {

    private List list;

    public HostPortList(ArrayList list) {
        this.list = list;
    }
    public HostPortList() {
        list = new ArrayList();
    }
    public List getList() {
        return list;
    }


    /**
     * The result for items "a:1" and "b:2" is "a:1,b:2". An empty list gives null, not an empty
     * string.
     */
    public String toString() {
        String str = null;

        for (Iterator it = list.iterator(); it.hasNext();) {
            String item = it.next().toString();
            str = str == null ? item : str + item;
            if (it.hasNext()) {
                str = str + ",";
            }
        }

        return str;
    }

}
