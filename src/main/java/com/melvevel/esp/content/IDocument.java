package com.melvevel.esp.content;

import java.util.Iterator;

/**
 * A document: an id and its elements. Made by {@link DocumentFactory}.
 */
public interface IDocument extends IContent {

    /**
     * Adds an element, replacing any element of the same name.
     * @param element the element, made by {@link DocumentFactory#newElement(String, Object)}
     */
    public void addElement(IElement element);

    /** @return Iterator(IElement), in the order they were first added */
    public Iterator elements();

    /** @return the routing attributes of the document, or null if it has none */
    public IRoutingAttributes getRoutingAttributes();
}
