package com.melvevel.esp.content;

import java.util.List;

/**
 * Attributes that route a document id to where the document is held.
 */
public interface IRoutingAttributes {

    /** @return List(no.zenlara.messages.documentmessages.IKeyValuePair) */
    public List getAttributes();
}
