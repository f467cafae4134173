package com.melvevel.esp.content.errors;

/**
 * The action a subsystem suggests for a failed document. Instances are compared by identity.
 */
public final class Action {

    /** Submit the document again. */
    public static final Action RESUBMIT = new Action("RESUBMIT");
    /** Submit the document again, a limited number of times. */
    public static final Action LIMITED_RESUBMIT = new Action("LIMITED_RESUBMIT");
    /** Give the document up. */
    public static final Action DROP = new Action("DROP");
    /** Give the document up and stop feeding. */
    public static final Action TERMINATE = new Action("TERMINATE");

    private final String name;

    private Action(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
