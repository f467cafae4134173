package com.melvevel.esp.content.config;

/**
 * A callback a batch can get: a subsystem name and a state. Equal when both
 * are equal, so lists of expected callbacks can be searched.
 */
public final class CallbackType {

    private final String subsystem;
    private final SubsystemState state;

    public CallbackType(String subsystem, SubsystemState state) {
        this.subsystem = subsystem;
        this.state = state;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public SubsystemState getState() {
        return state;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CallbackType))
            return false;
        CallbackType c = (CallbackType) o;
        return state == c.state
            && (subsystem == null ? c.subsystem == null : subsystem.equals(c.subsystem));
    }

    public int hashCode() {
        return (subsystem == null ? 0 : subsystem.hashCode()) * 31 + (state == null ? 0 : state.hashCode());
    }

    public String toString() {
        return subsystem + ":" + state;
    }
}
