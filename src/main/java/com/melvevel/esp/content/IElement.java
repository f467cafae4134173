package com.melvevel.esp.content;

/**
 * A named value of a document. The value is an Integer, Long, Float, Boolean, String, byte[]
 * or a Collection of Integer, String, Boolean or Float.
 */
public interface IElement {

    public String getName();

    public Object getValue();
}
