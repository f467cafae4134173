package com.melvevel.esp.content.http;

import com.melvevel.esp.content.config.CallbackType;
import com.melvevel.esp.content.config.ISubsystem;
import com.melvevel.esp.content.config.Subsystem;
import com.melvevel.esp.content.config.SubsystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import no.zenlara.messages.documentmessages.IError;

/** 
 * Class for keeping track of callback status and errors per subsystem.
 * This class is not thread safe.
 */
final class CallbackTree extends Subsystem {

	HashSet errors;
	int numDocs;
	boolean securedCallbackGiven;
	boolean completedCallbackGiven;

	public CallbackTree(ISubsystem subsystem, int numDocs) {
		super(subsystem.getName(), subsystem.securedCallbackEnabled(), subsystem
				.completedCallbackEnabled());
		initVars(subsystem, numDocs);
		initNextSubsystems(subsystem);
	}

	/**
	 * 
	 * @param subsystem
	 * @param numDocs
	 * @param finalSubsystemNames
	 *            - the subsystem name(s) they do not align with the expectz
	 *            subsystem name, we take the expectz subsystem name, find the
	 *            subsystem names and get the reverse path for each of
	 *            those subsystems.
	 */
	public CallbackTree(ISubsystem subsystem, int numDocs,
			Collection finalSubsystemNames) {
		this(subsystem, numDocs, 
				getAllSubsystemNames(subsystem, finalSubsystemNames),
				false);
	}
	
	/**
	 * Only the next subsystems named in subsystemNames are added. The dummy
	 * parameter just separates this signature from the public one.
	 */
	private CallbackTree(ISubsystem subsystem, int numDocs,
							Collection subsystemNames, boolean dummy) {
		super(subsystem.getName(), 
				subsystem.securedCallbackEnabled(), 
				subsystem.completedCallbackEnabled());
		initVars(subsystem, numDocs);
		// The children are filtered by name at every level, so only the paths to the named
		// subsystems are kept.
		Iterator it = subsystem.getNextSubsystems().iterator();
		while (it.hasNext()) {
			ISubsystem s = (ISubsystem) it.next();
			if (subsystemNames.contains(s.getName())) {
				addNextSubsystem(new CallbackTree(s, numDocs, subsystemNames, false));
			}
		}
	}
	
	void initVars(ISubsystem subsystem, int numDocs) {
		// A callback that is disabled counts as already given, so it never blocks completed() or
		// shows up as outstanding.
		if (completedCallbackEnabled)
			completedCallbackGiven = false;
		else
			completedCallbackGiven = true;

		if (securedCallbackEnabled)
			securedCallbackGiven = false;
		else
			securedCallbackGiven = true;

		this.numDocs = numDocs;
		this.errors = new HashSet();
		// This replaces the child list, so initVars must run before any addNextSubsystem call.
		nextSubsystems = new ArrayList(subsystem.getNextSubsystems().size());
	}
	
	void initNextSubsystems(ISubsystem subsystem) {
		Iterator it = subsystem.getNextSubsystems().iterator();
		while (it.hasNext()) {
			addNextSubsystem(new CallbackTree((ISubsystem) it.next(),
												numDocs));
		}
	}
	
	/**
	 * Collects the given subsystem names that exist, plus the names of all
	 * subsystems upstream of them.
	 * @param firstSubsystem
	 * @param finalSubsystemNames
	 * @return
	 */
	static ArrayList getAllSubsystemNames(ISubsystem firstSubsystem,
											Collection finalSubsystemNames) {
		ArrayList subsystemNames = new ArrayList();
		Iterator it = finalSubsystemNames.iterator();
		while (it.hasNext()) {
			String s = (String)it.next();
			// Names not found under firstSubsystem are skipped without error.
			ISubsystem subsystem = firstSubsystem.getSubsystem(s);
			if (subsystem != null) {
				subsystemNames.add(s);
				// find the other names from the subsystems that gives the path to expect
				ISubsystem runner = subsystem.getPreviousSubsystem();
				while (runner != null) {
					// add without duplication
					if (! subsystemNames.contains(runner.getName())) {
						subsystemNames.add(runner.getName());
					}
					runner = runner.getPreviousSubsystem();
				}
			}
		}
		return subsystemNames;
	}
	
	public void callbackReceived(CallbackType callback) {
		// Delivery stops at the first matching node; otherwise the callback goes to every child.
		// States other than COMPLETED and SECURED change nothing.
		if (getName().equals(callback.getSubsystem())) {
			if (callback.getState() == SubsystemState.COMPLETED)
				completedCallbackGiven = true;
			else if (callback.getState() == SubsystemState.SECURED)
				securedCallbackGiven = true;
		} else {
			Iterator it = nextSubsystems.iterator();
			while (it.hasNext()) {
				((CallbackTree) it.next()).callbackReceived(callback);
			}
		}
	}	

	/**
	 * Called when we have lost a callback. This method marks all callbacks
	 * expected from the given subsystem as received.
	 * @param subsystem
	 */
	public void lostCallbackReceived(String subsystem) {
		ISubsystem subSystem = getSubsystem(subsystem);
		if (subSystem != null) {
			// Each expected callback is routed from this node, so it reaches the target only if
			// the target lies in this subtree.
			Iterator it = subSystem.getExpectedCallbackList().iterator();
			while (it.hasNext()) {
				callbackReceived((CallbackType)it.next());
			}
		}
	}
	
	
	public boolean completed() {
		return completed(0);
	}
	
	/**
	 * Returns a list of all outstanding callbacks
	 * @return
	 */
	public ArrayList getOutstandingCallbacks() {
		ArrayList retVal = new ArrayList();
		retVal.addAll(getOutstandingLocalCallbacks());
		Iterator it = getNextSubsystems().iterator();
		while (it.hasNext()) {
			CallbackTree c = (CallbackTree)it.next();
			retVal.addAll(c.getOutstandingCallbacks());
		}
		return retVal;
	}
	
	/**
	 * Returns a list of all local outstanding callbacks
	 * @return
	 */
	ArrayList getOutstandingLocalCallbacks() {
		ArrayList retVal = new ArrayList();
		if (! completedCallbackGiven) {
			retVal.add(new CallbackType(getName(), SubsystemState.COMPLETED));
		}
		if (! securedCallbackGiven) {
			retVal.add(new CallbackType(getName(), SubsystemState.SECURED));
		}
		return retVal;
	}
	
	/**
	 * Returns the local callback (including its calbacks further upstream).
	 * @param subsystem
	 * @return
	 */
	public ArrayList getUpstreamOutstandingCallbacks(String subsystem) {
		ArrayList retVal = new ArrayList();
		CallbackTree cbt = getCallbackTree(subsystem);
		if (cbt != null) {
			ArrayList localCallbacks = cbt.getOutstandingLocalCallbacks();
			// Walks from the parent towards the root, so the result lists upstream callbacks
			// nearest first and the node's own callbacks last.
			while (cbt.previous != null) {
				cbt = (CallbackTree)cbt.previous;
				retVal.addAll(cbt.getOutstandingLocalCallbacks());
			}
			retVal.addAll(localCallbacks);
		}
		return retVal;
	}
	
	/**
	 * Returns the first outstanding callbacks 
	 * @return
	 */
	public ArrayList getFirstOutstandingCallbacks() {
		ArrayList retVal = new ArrayList();
		// SECURED is reported before COMPLETED, and at most one callback comes from each node.
		// Children are visited only when both of this node's callbacks are given.
		if (! securedCallbackGiven) {
			retVal.add(new CallbackType(getName(), SubsystemState.SECURED));
			return retVal;
		}
		if (! completedCallbackGiven) {
			retVal.add(new CallbackType(getName(), SubsystemState.COMPLETED));
			return retVal;
		}
		
		Iterator it = nextSubsystems.iterator();
		while (it.hasNext()) {
			CallbackTree c = (CallbackTree)it.next();
			retVal.addAll(c.getFirstOutstandingCallbacks());
		}
		
		return retVal;
	}
	

	public boolean expectsCallback(CallbackType type) {
		// Unlike callbackReceived, the search goes on into the children even when the name
		// matches.
		if (getName().equals(type.getSubsystem())) {
			if (type.getState() == SubsystemState.COMPLETED 
					&& ! completedCallbackGiven)
				return true;
			if (type.getState() == SubsystemState.SECURED 
					&& ! securedCallbackGiven)
				return true;
		}
		
		Iterator it = nextSubsystems.iterator();
		while (it.hasNext()) {
			CallbackTree c = (CallbackTree)it.next();
			if (c.expectsCallback(type))
				return true;
		}
		
		return false;
	}
	
	
	/** 
	 * Determin whether all tree nodes have received their callbacks.
	 * 
	 * @return
	 */
	private boolean completed(int numPrev) {
		// A node counts as finished once the errors on the path from the root reach numDocs, since
		// no document is left to call back. For example, with numDocs 3, two errors at the root
		// and one at its child, the child sees 2 + 1 = 3 and returns true.
		if (errors.size() + numPrev == numDocs)
			return true;
		if (completedCallbackGiven && securedCallbackGiven) {
			Iterator it = nextSubsystems.iterator();
			while (it.hasNext()) {
				CallbackTree c = (CallbackTree)it.next();
				// Errors found here are handed down, so a child's count includes every error
				// recorded upstream of it.
				if (! c.completed(errors.size() + numPrev))
					return false;
			}
			return true;
		}
		return false;
	}


	/**
	 * Add an error for subsystem. 
	 * @param operationId
	 * @param subsystem
	 */
	public void addError(Long operationId, String subsystem) {
		if (getName().equals(subsystem)) {
			// insert an error where it belongs.
			if (! errors.contains(operationId)) {
				errors.add(operationId);
			}
		}
		else {
			// not the correct subsystem, just pass it on...
			Iterator it = nextSubsystems.iterator();
			while (it.hasNext()) {
				((CallbackTree)it.next()).addError(operationId, subsystem);
			}
		}		
	}

	public void addErrors(Collection errs, String subsystem) {
		if (getName().equals(subsystem)) {
			// insert an error where it belongs.
			Iterator it = errs.iterator();
			while (it.hasNext()) {
				IError err = (IError)it.next();
				// Errors are keyed by boxed Long, so lookups must box the id the same way.
				Long operationId = new Long(err.getOperationId());
				if (! errors.contains(operationId)) {
					errors.add(operationId);
				}
			}
		}
		else {
			// not the correct subsystem, just pass it on...
			Iterator it = nextSubsystems.iterator();
			while (it.hasNext()) {
				CallbackTree c = (CallbackTree)it.next();
				c.addErrors(errs, subsystem);
			}
		}		
	}	

	public CallbackTree getCallbackTree(String subsystem) {
		if (getName().equals(subsystem)) {
			return this;
		}
		Iterator it = nextSubsystems.iterator();
		while (it.hasNext()) {
			CallbackTree tree = ((CallbackTree)it.next()).getCallbackTree(subsystem);
			if (tree != null)
				return tree;
		}
		return null;
	}
	
	/**
	 * Recursively searches upstream in the callback tree for an error.
	 * @param operationId
	 * @param subsystem
	 * @return
	 */
	public boolean hasError(long operationId, String subsystem) {
		// Checks the named node first, then repeats the check on each ancestor up to the root.
		boolean hasError = hasErrorDownpath(operationId, subsystem);
		if (! hasError) {
			CallbackTree tree = getCallbackTree(subsystem);
			if (tree != null && tree.previous != null) {
				return ((CallbackTree)tree.previous).hasError(operationId, tree.previous.getName());
			}
		}
		else
			return true;
		return false;
	}
	
	private boolean hasErrorDownpath(long operationId, String subsystem) {
		if (getName().equals(subsystem)) {
			// Boxing matches the Long keys stored by addError and addErrors.
			return errors.contains(new Long(operationId));
		}
		Iterator it = nextSubsystems.iterator();
		while (it.hasNext()) {
			CallbackTree c = (CallbackTree)it.next();
			if (c.hasErrorDownpath(operationId, subsystem))
				return true;
		}
		return false;
	}
}
