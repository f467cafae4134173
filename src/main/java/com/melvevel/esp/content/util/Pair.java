/*
 * Holds two references in final fields set once; equals and hashCode are Object's, so two Pairs
 * with equal contents are not equal.
 */
package com.melvevel.esp.content.util;

/**
 * Two objects held together.
 */
public class Pair {

    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }
}
