/*
 * Defines three document operation constants, ADD, UPDATE and REMOVE, built only through a private
 * constructor so callers can compare them by reference.
 */
package com.melvevel.esp.content.feeding;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enum class for the different valid document operations.
 *
 */
final class OperationType {

    public static final OperationType ADD = new OperationType("ADD");
    public static final OperationType UPDATE = new OperationType("UPDATE");
    public static final OperationType REMOVE = new OperationType("REMOVE");
    
    private static final OperationType[] PRIVATE_VALUES = {
        ADD, UPDATE, REMOVE
     };
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));
    
    /**
     * Runs for each constant as it is built, giving ADD 0, UPDATE 1 and REMOVE 2; hashCode returns
     * this value.
     */
    private int ordinal = nextOrdinal++;
        
    private static int nextOrdinal = 0;
    private final String name;   
    private OperationType(String name) {    
       this.name = name;    
    }
  
    public final String toString() {    
       return name;    
    }

    /**
     * Keeps Object's identity equality.
     */
    public final boolean equals(Object that) {
        return super.equals(that);
    }
    
    public final int hashCode() {
        return ordinal;
    }
}
