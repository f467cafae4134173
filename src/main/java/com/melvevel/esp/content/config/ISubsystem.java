package com.melvevel.esp.content.config;

import java.util.Collection;

/**
 * A subsystem of the content system (e.g. processing, indexing) as a node of
 * the tree the documents of a batch pass through, with the callbacks it gives.
 */
public interface ISubsystem {

    /** @return the subsystem name */
    public String getName();

    /** @return true if the subsystem gives a secured callback */
    public boolean securedCallbackEnabled();

    /** @return true if the subsystem gives a completed callback */
    public boolean completedCallbackEnabled();

    /** @return the subsystems directly downstream (ISubsystem) */
    public Collection getNextSubsystems();

    /** @return the subsystem directly upstream, null for the first one */
    public ISubsystem getPreviousSubsystem();

    /**
     * Adds a subsystem directly downstream of this one.
     * @param next the downstream subsystem
     */
    public void addNextSubsystem(ISubsystem next);

    /**
     * @param name a subsystem name
     * @return this subsystem or the one downstream with that name, null if none
     */
    public ISubsystem getSubsystem(String name);

    /** @return the callbacks (CallbackType) given by this subsystem and all downstream */
    public Collection getExpectedCallbackList();

    /** @return the names (String) of the last subsystems downstream, or this name if it has none */
    public Collection getFinalSubsystems();

    /**
     * Adjusts the callbacks: every final subsystem gives the completed callback, so each
     * path through the tree ends in a callback that completes the batch.
     */
    public void suggestCallbackConfig();

    /**
     * @return the configuration as text of the form
     *         <code>name:secured:completed</code>, a single next subsystem after a comma, several
     *         as <code>,([next1...],[next2...])</code>; e.g. "a:1:0,b:0:1,([c:0:1],[d:1:1])"
     */
    public String createConfigString();
}
