package no.zenlara.net;

import java.io.IOException;

/** A connection to a daemon node, forwarding its messages to listeners. */
public interface IDaemonSocketManager {

    /** Connects and starts reading */
    public void start() throws IOException;

    /** Stops reading and closes the connection */
    public void stop() throws IOException;

    public boolean isStarted();

    public boolean isStopped();

    /** Waits for the daemon's initial update; false if it has not come within the timeout */
    public boolean waitForInitialUpdate();

    public void registerWithDaemon(String destination, ITransportListener listener) throws IOException;

    public void unregisterWithDaemon(String destination, ITransportListener listener) throws IOException;

    public void addDaemonOperationListener(IDaemonOperationListener l);

    public void removeDaemonOperationListener(IDaemonOperationListener l);

    public void addDaemonMessageListener(IDaemonMessageListener listener);

    public void removeDaemonMessageListener(IDaemonMessageListener listener);

}
