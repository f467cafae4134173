package com.melvevel.esp.content;

import java.util.ArrayList;
import java.util.List;

import no.zenlara.messages.documentmessages.DocumentmessagesMessageFactory;

/**
 * Routing attributes of a document id, given with the id to remove a document or get its
 * status.
 */
public class RoutingAttributes implements IRoutingAttributes {

    private final List attributes = new ArrayList();

    /**
     * Adds an attribute.
     * @param name name of the attribute
     * @param value its value
     */
    public void add(String name, String value) {
        attributes.add(DocumentmessagesMessageFactory.createStringAttribute(name, value));
    }

    public List getAttributes() {
        return attributes;
    }
}
