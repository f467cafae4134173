package com.melvevel.esp.content.http;

import com.melvevel.esp.content.UnknownCollectionException;

/**
 * Creates sessions with the master Contentdistributor.
 */
interface ISessionFactory {

    public ISession create(String collection, int priority)
            throws SystemException, UnknownCollectionException;

    /**
     * Creates a session again under an earlier session id.
     */
    public ISession recreate(int id, String collection, int priority)
            throws SystemException, UnknownCollectionException;

    public void closeConnections();
}
