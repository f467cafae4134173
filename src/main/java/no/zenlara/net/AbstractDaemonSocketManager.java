package no.zenlara.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.zenlara.util.FDebug;

/**
 * Keeps the connection to a daemon node.
 * The reader thread runs in the Net thread group and forwards
 * the daemon messages to the registered listeners.
 */
abstract class AbstractDaemonSocketManager
implements IDaemonSocketManager, Runnable {

    // true on a 1.3 VM, where the socket is shut down before closing
    private static final boolean oneThree = FDebug.vmVersion("1.3");
    
    private final Object initialUpdateLock = new Object();
    private boolean initialUpdateCompleted = false;

    /**
     * Waits up to getTimeout() ms for the daemon's InitialUpdateCompleted meta message. A timeout
     * of 0 waits until notified. On timeout or interrupt it returns the flag as it stands, so
     * false means the update has not arrived yet.
     */
    public boolean waitForInitialUpdate() {
	synchronized (initialUpdateLock) {
	    if (initialUpdateCompleted) {
		return true;
	    }
	    try {
		// wait releases initialUpdateLock, so the reader thread can enter initialUpdateCompleted()
		// and notify.
		initialUpdateLock.wait(getTimeout());
		return initialUpdateCompleted;
	    }
	    catch (InterruptedException e) {
	    }
	    return initialUpdateCompleted;
	}
    }

    /**
     * Only the first call after a reset logs and wakes the waiters; later calls do nothing.
     */
    private void initialUpdateCompleted() {
	synchronized (initialUpdateLock) {
	    if (!initialUpdateCompleted) {
		FDebug.println(this+" completes initial update");
		initialUpdateCompleted = true;
		initialUpdateLock.notifyAll();
	    }
	}
    }

    private final boolean useproxy;
    private long restarts = 0;

    private final boolean packetlog = NetImpl.getNetSingleton().isPacketLog();
    private final ITransportPacketLogs logs = NetImpl.getNetSingleton().getTransportPacketLogs();

    private final NodeAddress localAddress;
    private final NodeAddress daemonAddress;

    /** Get the local address */
    protected final NodeAddress getLocalAddress() {
	return localAddress;
    }

    private Thread thread;
    private boolean started = false;

    /** Has this object been started? */
    public boolean isStarted() {
	return started;
    }

    private boolean stopped = false;
    
    /** Has this object been stopped? */
    public boolean isStopped() {
	return stopped;
    }

    /** Get the network address to the daemon node. */
    protected final NodeAddress getDaemonAddress() {
	return daemonAddress;
    }

    /**
     * Set after every connect attempt: true when the attempt left no socket.
     */
    private boolean gaveUpLastTime;
    
    /** Return true if we gave up last time */
    protected boolean gaveUpLastTime() {
	return this.gaveUpLastTime;
    }

    private Socket daemonSocket;

    /** Returns the current socket to the daemon host */
    protected final Socket getDaemonSocket() {
	return daemonSocket;
    }

    /** Held for each connect attempt, so threads that connect at once make one socket. */
    private final Object connectLock = new Object();

    private PacketInputStream inStream;

    /** Returns the current input stream from the daemon host */
    protected final PacketInputStream getInStream() {
	return inStream;
    }
    
    private final int timeout;
    
    /**
     * Get the timeout, to be used eg. in
     * {@link #ensureDaemonSocket(int)}.
     */
    protected final int getTimeout() {
	return timeout;
    }
    
    private final int index;

    private final Object daemonOperationListenersLock = new Object();
    /**
     * Callbacks run on the caller's thread while daemonOperationListenersLock is held. A listener
     * must not add or remove listeners from inside a callback, or the ArrayList iterator throws
     * ConcurrentModificationException.
     */
    private final List daemonOperationListeners = new ArrayList();

    public void addDaemonOperationListener(IDaemonOperationListener l) {
	synchronized (daemonOperationListenersLock) {
	    daemonOperationListeners.add(l);
	}
    }
    
    public void removeDaemonOperationListener(IDaemonOperationListener l)
    {
	synchronized (daemonOperationListenersLock) {
	    daemonOperationListeners.remove(l);
	}
    }
    
    protected void forwardReady() {
	synchronized (daemonOperationListenersLock) {
	    Iterator listeners = daemonOperationListeners.iterator();
	    while (listeners.hasNext()) {
		IDaemonOperationListener ear = (IDaemonOperationListener)listeners.next();
		ear.sourceReady(this);
	    }
	}
    }
    
    protected void forwardDeath(Exception e) {
	synchronized (daemonOperationListenersLock) {
	    Iterator listeners = daemonOperationListeners.iterator();
	    while (listeners.hasNext()) {
		IDaemonOperationListener ear = (IDaemonOperationListener)listeners.next();
		ear.sourceDied(this, e);
	    }
	}
    }
    
    protected void forwardFailed(Exception e) {
	synchronized (daemonOperationListenersLock) {
	    Iterator listeners = daemonOperationListeners.iterator();
	    while (listeners.hasNext()) {
		IDaemonOperationListener ear = (IDaemonOperationListener)listeners.next();
		ear.packetReadingFailed(this, e);
	    }
	}
    }

    /** Copied on each change, so the reader thread can forward while other threads add or remove. */
    private final List daemonMessageListeners = new CopyOnWriteArrayList();

    public void addDaemonMessageListener(IDaemonMessageListener listener) {
	daemonMessageListeners.add(listener);
    }
    
    public void removeDaemonMessageListener(IDaemonMessageListener listener) {
	daemonMessageListeners.remove(listener);
    }
    
    private int addsReceived;
    private int removesReceived;
    
    /**
     * Meta messages other than InitialUpdateCompleted are dropped. Adds and removes are counted
     * for toString before the listeners see them. An unknown kind throws, and run() reports that
     * through forwardFailed while keeping the connection.
     */
    protected void forwardDaemonMessage(IDaemonMessage msg) {
	if (msg.isMeta()) {
	    if (!initialUpdateCompleted && msg.isMeta("InitialUpdateCompleted")) {
		initialUpdateCompleted();
	    }
	}
	else if (msg.isAdd()) {
	    ++addsReceived;
	    Iterator listeners = daemonMessageListeners.iterator();
	    while (listeners.hasNext()) {
		IDaemonMessageListener listener = (IDaemonMessageListener)listeners.next();
		listener.addReceived(msg);
	    }
	}
	else if (msg.isRemove()) {
	    // A remove that arrives before the initial update is still forwarded; it is only logged.
	    if (!initialUpdateCompleted) {
		FDebug.println(this+" received remove: "+msg+" before initialUpdateCompleted");
	    }
	    ++removesReceived;
	    Iterator listeners = daemonMessageListeners.iterator();
	    while (listeners.hasNext()) {
		IDaemonMessageListener listener = (IDaemonMessageListener)listeners.next();
		listener.removeReceived(msg);
	    }
	}
	else {
	    throw new RuntimeException(
		this+" not able to handle unknown message: "+
		msg);
	}
	FDebug.println(this+" forwarded " +
		msg + " to " + daemonMessageListeners.size() + " listeners");
    }
    
    /**
     * Constructor
     * for objects accessing the daemon host.
     */
    public AbstractDaemonSocketManager(int index, NodeAddress daemonAddress, NodeAddress localAddress)
    throws UnknownHostException 
    {
	INetProperties netproperties = Net.getSingleton().getProperties();
	this.timeout = netproperties.getDaemontimeout();
	this.index = index;
	this.daemonAddress = daemonAddress;
	// index and daemonAddress are assigned before this line because toString prints them.
	FDebug.println(this+" is #" + index + ", found address " + this.daemonAddress);
	this.localAddress = localAddress;
	this.useproxy = Net.getSingleton().getProperties().isUseproxy();
    }

    /**
     * Starts this object.
     */
    public void start()
    throws IOException
    {
	FDebug.println(this+" asked to start" + (started ? " again!" : ""));
	if (!started) {
	    // The flag reset and the connect happen under initialUpdateLock, so waitForInitialUpdate
	    // cannot return a stale true from an earlier connection. With timeout <= 0 the connect
	    // retries until it succeeds or stop() is called.
	    synchronized (initialUpdateLock) {
		initialUpdateCompleted = false;
		ensureDaemonSocket(timeout);
	    }
	    // If stop() ran during the connect, no reader thread is started and started stays false.
	    if (stopped) {
		FDebug.println(this+" stillborn, " +
			"could connect before closing");
	    }
	    else {
		started = true;
		thread = new Thread(NetImpl.getGroup(), this, "Thread: AbstractDaemonSocketManager on "+getDaemonSocket());
		thread.start();
		FDebug.println(this+" started "+thread);
	    }
	}
    }

    /**
     * Stops this object and closes the stream and socket.
     */
    public void stop()
    throws IOException
    {
	FDebug.println(this+" was asked to stop"+(stopped ? " again!" : ""));
	if (!stopped) {
	    // thread and stopped are set before closing. The reader loop then exits, and run() treats
	    // the exception from the closed socket as expected instead of reconnecting.
	    thread = null;
	    stopped = true;
	    cleanOldInput();
	}
    }

    /** Closes and reconnects the daemon socket, logging any failure */
    protected void restartDaemonSocket()
    {
	restartDaemonSocketInternal();
    }

    /** Closes and reconnects the daemon socket */
    protected void restartDaemonSocket(int timeout)
    throws IOException
    {
	restartDaemonSocketInternal(true, timeout);
    }

    /**
     * Registers a listener with the daemon.
     */
    public void registerWithDaemon(String destination, ITransportListener listener)
    throws IOException
    {
	registerWithDaemonInternal(destination, listener);
    }
    
    /**
     * Unregisters a listener with the daemon.
     */
    public void unregisterWithDaemon(String destination, ITransportListener listener)
    throws IOException
    {
	unregisterWithDaemonInternal(destination, listener);
    }
    
    /**
     * Send a packet to the daemon.
     * May throw IOException if reconnection fails.
     */
    protected void sendToDaemon(IPacket packet)
    throws IOException
    {
	sendToDaemonInternal(packet);
    }

    /**
     * Send a message to the daemon.
     * May throw IOException if reconnection fails.
     */
    protected void sendToDaemon(IDaemonMessage message)
    throws IOException
    {
	sendToDaemonInternal(createPacket(message));
    }

    /**
     * Send a packet to the daemon, with a timeout.
     * If timeout is 0, waits forever.
     * May throw IOException if reconnection fails.
     */
    protected void sendToDaemon(IPacket packet, int timeout)
    throws IOException
    {
	sendToDaemonInternal(packet, timeout);
    }

    /**
     * Send a message to the daemon, with a timeout.
     * If timeout is 0, waits forever.
     * May throw IOException if reconnection fails.
     */
    protected void sendToDaemon(IDaemonMessage message, int timeout)
    throws IOException
    {
	sendToDaemonInternal(createPacket(message), timeout);
    }

    /**
     * Override to create your own packet version.
     * This method is used in sendToDaemon
     */
    protected IPacket createPacket(IDaemonMessage m)
    throws IOException
    {
	return new DaemonPacket(m.asFTree());
    }

    /**
     * Makes sure there is an input stream from the daemon.
     * May throw IOException if reconnection fails.
     */
    protected void resolvePacketInput()
    throws IOException
    {
	resolvePacketInputInternal();
    }
    
    public String toString()
    {
	// Before the initial update only adds are shown, e.g. "updating, received 3 adds". After it
	// the text reads like "2 removes/3 adds".
	return 
	"DaemonSocketManager[" +
	daemonAddress+
	", index:"+index+
	" ->"+
	getDaemonSocket()+
	", "+
	(stopped ? "stopped, " : started ? "started, " : "not started, ") +
	(initialUpdateCompleted ? removesReceived+" removes/"+addsReceived :
	    "updating, received "+addsReceived)+" adds"+
	", (re)started "+restarts+" times"+
	"]";
    }
    
    /**
     * Override to create your own DaemonMessage version.
     * @return an IDaemonMessage instance with your own IDaemonMessage version. 
     */
    protected IDaemonMessage createRegisterMessage(String destination, ITransportListener l)
    {
	DaemonMessage m = new DaemonMessage(destination, l instanceof IBlockingPacketListener, localAddress, useproxy);
	m.setOrigin(daemonAddress);
	return m;
    }

    /**
     * Override to create your own DaemonMessage version.
     * @return an IDaemonMessage instance with your own IDaemonMessage version. 
     */
    protected IDaemonMessage createUnregisterMessage(String destination, ITransportListener l)
    {
	DaemonMessage m = new DaemonMessage(false, destination, localAddress, useproxy);
	m.setOrigin(daemonAddress);
	return m;
    }
    
    /**
     * Each close is tried separately, so a failing stream close does not stop the socket from
     * being closed.
     */
    private void cleanOldInput()
    {
	try {
	    closeInputStream();
	}
	catch (IOException e) {
	    FDebug.println(this+" could not close stream "+inStream+", got exception "+e);
	    FDebug.printStackTrace(e);
	}
	try {
	    closeDaemonSocket();
	}
	catch (IOException e) {
	    FDebug.println(this+" could not close socket "+getDaemonSocket()+", got exception "+FDebug.stackTrace(e));
	}
    }
    
    private void closeInputStream()
    throws IOException
    {
	if (inStream != null) {
	    try {
		inStream.close();
	    }
	    finally {
		// Cleared even if close throws, so resolvePacketInputInternal sees no stream and
		// reconnects.
		inStream = null;
	    }
	}
    }
    
    private void closeDaemonSocket()
    throws IOException
    {
	if (daemonSocket != null) {
	    try {
		// On a 1.3 VM the socket is shut down in both directions first. If a shutdown throws,
		// close still runs from the finally block.
		if (oneThree) {
		    // java 1.3:
		    daemonSocket.shutdownInput();
		    daemonSocket.shutdownOutput();
		}
	    }
	    finally {
		try {
		    daemonSocket.close();
		}
		finally {
		    // Cleared even if close throws, because ensureDaemonSocketInternal opens a new socket
		    // only when this is null.
		    daemonSocket = null;
		}
	    }
	}
    }
    
    /**
     * Called by registerWithDaemon
     */
    protected final void registerWithDaemonInternal(String destination, ITransportListener listener)
    throws IOException
    {
	IDaemonMessage message = createRegisterMessage(destination, listener);
	try {
	    sendToDaemon(message);
	    FDebug.println(this+" registered "+listener+" with message "+message);
	}
	catch (IOException e) {
	    // ok if socket was closed elsewhere (we're dying...)
	    if (!isStopped()) {
		FDebug.println(this+" could not register "+destination+" with tcp daemon, got "+e);
		// The trace is refilled from this point before the exception is rethrown.
		e.fillInStackTrace();
		throw e;
	    }
	}
    }

    /**
     * Called by unregisterWithDaemon
     */
    protected final void unregisterWithDaemonInternal(String destination, ITransportListener listener)
    throws IOException
    {
	FDebug.println(this+" tries to unregister "+listener+" from "+destination);

	IDaemonMessage message = createUnregisterMessage(destination, listener);

	try {
	    // A timeout of 0 or less becomes 5000 ms, so unregistering never blocks without a limit.
	    sendToDaemon(message, (timeout <= 0 ? 5000 : timeout));
	} catch (IOException e) {
	    FDebug.println(this+" could not unregister "+destination+ ", got "+e);
	    throw e;
	}
    }
    
    /**
     * Convenience method, called by sendToDaemon.
     * The default value of timeout is 0 (forever),
     * override by calling sendToDaemonInternal(IPacket, int) directly.
     */
    protected final void sendToDaemonInternal(IPacket packet)
    throws IOException
    {
	// 0 means the connect has no time limit.
	sendToDaemon(packet, 0);
    }
    
    /**
     * If timeout is less or equal to zero, there is no timeout.
     * @param packet the packet to send
     * @param timeout if less or equal to zero, there is no timeout (block until connected)
     * @throws IOException if this object is stopped, the connect fails
     * or times out, or the packet could not be written
     */
    protected final void sendToDaemonInternal(IPacket packet, int timeout)
    throws IOException
    {
	if (isStopped()) {
	    throw new IOException(
		this+" stopped, "+
		"could not send packet "+packet);
	}
	
	ensureDaemonSocket(timeout);

	// A timeout makes ensureDaemonSocket throw. The socket can only be null here if the connect
	// loop ended without one, as when stop() ends it, which leaves gaveUpLastTime true.
	if (getDaemonSocket() == null) {
	    if (!gaveUpLastTime) {
		FDebug.println("Invariant violation, "+this+" should have gaveUpLastTime == true");
	    }
	    throw new IOException(
		this+" gave up connecting last time,"+
		" could not send "+packet);
	}
	
	PacketOutputStream out = new PacketOutputStream(getDaemonSocket().getOutputStream());
	FDebug.println(this+" tries to send "+packet+" to daemon on "+getDaemonSocket());
	// With packet logging on, a failed write is logged as not sent and rethrown. A successful
	// write is logged afterwards.
	if (packetlog) {
	    try {
		out.writePacket(packet);
		if (FDebug.debug) packet.sent(getDaemonSocket());
		logs.out(String.valueOf(getDaemonSocket()), packet);
	    }
	    catch (IOException e) {
		logs.notSent(String.valueOf(getDaemonSocket()), packet, e);
		e.fillInStackTrace();
		throw e;
	    }
	}
	else {
	    // no packet log:
	    out.writePacket(packet);
	    if (FDebug.debug) packet.sent(getDaemonSocket());
	}
	FDebug.println(this+" sent "+packet+" to daemon on "+getDaemonSocket());
    }

    /**
     * Makes sure there is an input stream from the daemon node.
     * Retries every ten seconds until connected or stopped;
     * throws the failure if this object has been stopped.
     */
    protected final void resolvePacketInputInternal()
    throws IOException
    {
	// Retries every 10 s until an input stream exists. An interrupt during the sleep is logged and
	// the loop goes on. A failure after stop() ends it, and that exception is thrown to the
	// caller; a connect that ends because of stop() ends it with no stream.
	if (inStream == null) {
	    do {
		try {
		    ensureDaemonSocket(0);
		}
		catch (IOException e) {
		    FDebug.println(this+" could not open stream "+
		    "from "+getDaemonSocket()+": "+FDebug.stackTrace(e));
		    if (!isStopped()) {
			FDebug.println(this+" is in the spike");
			try {
			    Thread.sleep(10000L);
			}
			catch (InterruptedException ie) {
			    FDebug.println(this+" got interrupted: "+FDebug.stackTrace(ie));
			}
		    }
		    else {
			e.fillInStackTrace();
			throw e;
		    }
		}
	    }
	    while (inStream == null && !isStopped());
	}
    }
    
    /**
     * Called when trying to resolve IO problems.
     * Closes and reconnects without timeout, logging any failure.
     */
    protected final void restartDaemonSocketInternal()
    {
	FDebug.println(this+" now restarting "+getDaemonSocket());
	try {
	    restartDaemonSocket(0);
	}
	catch (IOException e) {
	    FDebug.println(this+" could not restart socket, got exception "+e);
	}
    }

    /**
     * Called when trying to resolve IO problems.
     * Prior to a connect, it closes the old socket and stream.
     */
    protected final void restartDaemonSocketInternal(boolean blocking, int timeout)
    throws IOException
    {
	// Stream and socket are cleared first because ensureDaemonSocket connects only when
	// daemonSocket is null.
	cleanOldInput();
	
	// connect again:
	ensureDaemonSocket(blocking, timeout);
	restarts++;
    }

    /**
     * Ensures that a daemon socket is opened.
     * @param timeout if less or equal to zero, there is no timeout (block until connected)
     * @throws NetConnectTimeoutException if the timeout has passed
     * @throws NetConnectInterruptedException if interrupted while waiting to retry
     */
    protected void ensureDaemonSocket(int timeout)
    throws IOException
    {
	ensureDaemonSocket(true, timeout);
    }

    /**
     * Ensures that a daemon socket is opened.
     * @param blocking if true, the timeout applies
     * @param timeout if less or equal to zero, there is no timeout (and blocking has no effect)
     * @throws NetConnectTimeoutException if the timeout has passed
     * @throws NetConnectInterruptedException if interrupted while waiting to retry
     */
    protected void ensureDaemonSocket(boolean blocking, int timeout)
    throws IOException
    {
	ensureDaemonSocketInternal(blocking, timeout);
	
    }
    
    /**
     * Ensures that a daemon socket is opened.
     * @param blocking if true, the timeout applies
     * @param timeout if less or equal to zero, there is no timeout (and blocking has no effect)
     * @throws NetConnectTimeoutException if the timeout has passed
     * @throws NetConnectInterruptedException if interrupted while waiting to retry
     */
    protected final void ensureDaemonSocketInternal(boolean blocking, int timeout)
    throws IOException
    {
	// Does nothing when a socket already exists or this object is stopped.
	if (daemonSocket == null && !isStopped()) {
	    // otherwise, unlimited timeout is implied:
	    boolean timeLimited = blocking && timeout > 0;
	    long time = System.currentTimeMillis();
	    boolean connected = false;
	    // In debug mode, failures are logged at doubling intervals: first once 2 s have passed,
	    // then after 4 s, 8 s, 16 s and so on.
	    long connectFailedNotifyTime = 2000L;
	    int connectFails = 0;
	    FDebug.println(this+" connecting to "+daemonAddress+", timeout:"+(timeLimited ? timeout+"ms" : "<none>"));
	    do {
		try {
		    synchronized (connectLock) {
			// Another thread may have connected while this one waited for the lock.
			if (daemonSocket == null) {
			    daemonSocket = daemonAddress.createSocket();
			    FDebug.println(this+" got new daemon socket");
			    try {
				inStream = new PacketInputStream(getDaemonSocket().getInputStream());
			    }
			    catch (IOException e) {
				// the next attempt makes a new socket, so this one is closed
				cleanOldInput();
				throw e;
			    }
			    FDebug.println(this+" opened stream "+inStream);
			}
		    }
		    connected = true;
		}
		catch (IOException e) {
		    if (isStopped()) {
			FDebug.println(
			    this+" was stopped, got "+e+
			    " trying to connect, will now exit.");
		    }
		    else {
			long timeSinceStart = (System.currentTimeMillis()-time);
			connectFails++;
			if (FDebug.debug && timeSinceStart > connectFailedNotifyTime) {
			    connectFailedNotifyTime *= 2;
			    FDebug.println(this+" has failed "+connectFails+" times"+", got "+e+", retrying in 1s");
			}
			try {
			    // timeout = 0 implies infinite wait:
			    if (timeLimited && timeSinceStart > timeout) {
				// The limit is checked only after a failed attempt, before the 1 s pause. With
				// timeout 5000 and attempts that fail at once, about six attempts are made before
				// this throws.
				throw new NetConnectTimeoutException(
				    this+" timed out on connect, "+
				    timeout+"ms timeout");
			    }

			    Thread.sleep(1000L);
			}
			catch (InterruptedException ex) {
			    // Only the sleep can be interrupted here. The interrupt ends the connect with
			    // NetConnectInterruptedException.
			    throw new NetConnectInterruptedException(
				this+" was interrupted on connect, "+
				(System.currentTimeMillis()-time)+"ms passed");
			}
		    }
		}
		finally {
		    // Runs after every attempt, including one that throws, so gaveUpLastTime is true after
		    // a timeout.
		    gaveUpLastTime = daemonSocket == null;
		}
	    }
	    
	    while(!connected && !isStopped());
	    FDebug.println(this+(connected ? " connected to "+daemonSocket : " stillborn")+" in "+Thread.currentThread());
	    if (connected && !gaveUpLastTime && daemonSocket == null) {
		throw new RuntimeException(this+" claims to be connected, but daemonSocket was "+daemonSocket);
	    }
	    
	    // Listeners get sourceReady whenever the loop ends without an exception. That includes the
	    // case where it ended because this object was stopped.
	    forwardReady();
	}
    }

    /**
     * This method represents the reader threads' work.
     * It runs for its whole life, until stopped.
     */
    public void run()
    {
	Thread current = Thread.currentThread();
	// The loop keeps going while this thread is the one stored in thread; stop() clears that
	// field.
	while (current == thread) {
	    try {
		resolvePacketInput();
		// stop() may have run while resolvePacketInput was waiting for a connection.
		if (!isStopped()) {
		    IPacket daemonPacket = inStream.readPacket();
		    FDebug.println(this+" received "+daemonPacket);
		    if (packetlog) {
			logs.in(String.valueOf(getDaemonSocket()), daemonPacket);
		    }
		    
		    try {
			forwardDaemonMessage(new DaemonMessage(daemonPacket));
		    }
		    catch (Exception e) {
			// don't die for exceptions from message handling
			forwardFailed(e);
		    }
		}
	    }
	    catch (NotAPacketException e) {
		// if errorneous packet, don't die:
		if (isStopped()) {
		    FDebug.println(this+" dies on "+e);
		}
		else {
		    FDebug.println(this+" received illegal packet, got "+e);
		    if (packetlog) {
			logs.notRec(String.valueOf(getDaemonSocket()), null, e);
		    }
		    forwardFailed(e);
		}
	    }
	    catch (Exception e) {
		if (isStopped()) {
		    FDebug.println(this+" stopped, gets anticipated exception: "+e);
		}
		else {
		    FDebug.println(this+" got exception "+e+", will reconnect");
		    if (packetlog) logs.notRec(String.valueOf(getDaemonSocket()), null, e);
		    forwardDeath(e);
		    // reconnect and wait for a new initial update
		    synchronized (initialUpdateLock) {
			// The lock is held across the reconnect, which has no time limit. waitForInitialUpdate
			// callers block on the lock until the reconnect finishes, and then wait for the new
			// initial update.
			initialUpdateCompleted = false;
			restartDaemonSocket();
		    }
		}
	    }
	}
	FDebug.println(this+" stops ");
    }
}
