package com.melvevel.esp.content.config;

import java.util.HashMap;

/**
 * Creates subsystems and keeps the system configuration of each collection,
 * shared by all content managers of the JVM.
 */
public final class SystemConfigManager {

    private static HashMap configurations = new HashMap();

    private SystemConfigManager() {
    }

    public static ISubsystem createSubsystem(String name, boolean securedCallbackEnabled,
            boolean completedCallbackEnabled) {
        return new Subsystem(name, securedCallbackEnabled, completedCallbackEnabled);
    }

    /**
     * The configuration used when the Contentdistributor gives none:
     * processing followed by indexing, both giving secured and completed callbacks.
     */
    public static ISubsystem createDefaultConfig() {
        ISubsystem first = createSubsystem("processing", true, true);
        first.addNextSubsystem(createSubsystem("indexing", true, true));
        return first;
    }

    /**
     * @return the configuration set for the collection, null if none
     */
    public static synchronized ISubsystem getConfiguration(String collection) {
        return (ISubsystem) configurations.get(collection);
    }

    public static synchronized void setConfiguration(String collection, ISubsystem firstSubsystem) {
        configurations.put(collection, firstSubsystem);
    }
}
