package com.melvevel.esp.content.config;

/**
 * The state a subsystem reports for a batch in a callback.
 */
public enum SubsystemState {
    SECURED, COMPLETED, LOST
}
