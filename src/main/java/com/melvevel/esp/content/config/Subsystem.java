/*
 * Each Subsystem is one node in a tree of processing stages. Children are held in nextSubsystems,
 * and each child points back to its parent through previous, which addNextSubsystem sets. The
 * other methods recurse depth-first over the children in insertion order. They look a node up by
 * name, collect the callbacks the tree expects, list the leaf names, switch on completed callbacks
 * at the leaves and serialise the whole tree to a configuration string.
 */
package com.melvevel.esp.content.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the subsystem tree.
 */
public class Subsystem implements ISubsystem {

    protected String name;
    protected boolean securedCallbackEnabled;
    protected boolean completedCallbackEnabled;
    /**
     * Raw list of child nodes in insertion order; every recursive walk visits the children in this
     * order.
     */
    protected List nextSubsystems;
    /**
     * Parent link, set only by addNextSubsystem on the parent; it stays null for a root.
     */
    protected ISubsystem previous;

    public Subsystem(String name, boolean securedCallbackEnabled, boolean completedCallbackEnabled) {
        this.name = name;
        this.securedCallbackEnabled = securedCallbackEnabled;
        this.completedCallbackEnabled = completedCallbackEnabled;
        this.nextSubsystems = new ArrayList();
    }

    public String getName() {
        return name;
    }

    public boolean securedCallbackEnabled() {
        return securedCallbackEnabled;
    }

    public boolean completedCallbackEnabled() {
        return completedCallbackEnabled;
    }

    public Collection getNextSubsystems() {
        return nextSubsystems;
    }

    public ISubsystem getPreviousSubsystem() {
        return previous;
    }

    /**
     * The next subsystem must be a Subsystem: its previous subsystem is set to this one.
     */
    public void addNextSubsystem(ISubsystem next) {
        nextSubsystems.add(next);
        ((Subsystem) next).previous = this;
    }

    /**
     * Pre-order depth-first search: this node is checked before its children, so the first node in
     * that order with the name wins. Returns null when no node matches.
     */
    public ISubsystem getSubsystem(String name) {
        if (this.name.equals(name))
            return this;
        for (Iterator it = nextSubsystems.iterator(); it.hasNext();) {
            ISubsystem s = ((ISubsystem) it.next()).getSubsystem(name);
            if (s != null)
                return s;
        }
        return null;
    }

    /**
     * Pre-order: this node's SECURED entry comes before its COMPLETED entry, and each child's list
     * follows in child order. The default processing->indexing chain therefore yields four
     * entries.
     */
    public Collection getExpectedCallbackList() {
        ArrayList retVal = new ArrayList();
        if (securedCallbackEnabled)
            retVal.add(new CallbackType(name, SubsystemState.SECURED));
        if (completedCallbackEnabled)
            retVal.add(new CallbackType(name, SubsystemState.COMPLETED));
        for (Iterator it = nextSubsystems.iterator(); it.hasNext();)
            retVal.addAll(((ISubsystem) it.next()).getExpectedCallbackList());
        return retVal;
    }

    /**
     * Collects the names of the leaves below this node, each name once, in first-seen order. A
     * childless node returns just its own name; a with children b (leaf) and c->d gives [b, d].
     */
    public Collection getFinalSubsystems() {
        ArrayList retVal = new ArrayList();
        if (nextSubsystems.isEmpty())
            retVal.add(name);
        for (Iterator it = nextSubsystems.iterator(); it.hasNext();) {
            for (Iterator finalIt = ((ISubsystem) it.next()).getFinalSubsystems().iterator(); finalIt.hasNext();) {
                Object s = finalIt.next();
                if (!retVal.contains(s))
                    retVal.add(s);
            }
        }
        return retVal;
    }

    /**
     * Only turns completed callbacks on, and only for leaves; it never clears a flag or touches
     * secured.
     */
    public void suggestCallbackConfig() {
        if (nextSubsystems.isEmpty())
            completedCallbackEnabled = true;
        for (Iterator it = nextSubsystems.iterator(); it.hasNext();)
            ((ISubsystem) it.next()).suggestCallbackConfig();
    }

    /**
     * Writes name:secured:completed with the flags as 1/0. A single child follows after a comma,
     * and several children are wrapped as ,([..],[..]). For example, x with leaf children a and b,
     * where only the leaves have completed on, gives x:0:0,([a:0:1],[b:0:1]).
     */
    public String createConfigString() {
        StringBuffer sb = new StringBuffer(name).append(':').append(securedCallbackEnabled ? 1 : 0)
            .append(':').append(completedCallbackEnabled ? 1 : 0);
        if (nextSubsystems.size() == 1) {
            sb.append(',').append(((ISubsystem) nextSubsystems.get(0)).createConfigString());
        } else if (nextSubsystems.size() > 1) {
            sb.append(",(");
            for (Iterator it = nextSubsystems.iterator(); it.hasNext();) {
                sb.append('[').append(((ISubsystem) it.next()).createConfigString()).append(']');
                if (it.hasNext())
                    sb.append(',');
            }
            sb.append(')');
        }
        return sb.toString();
    }
}
