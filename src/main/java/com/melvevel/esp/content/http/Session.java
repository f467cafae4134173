/*
 * Holds one client session with a content distributor over HTTP. It posts packed operation sets
 * for processing, queries operation and document status, pings, and runs a background thread that
 * polls for callbacks and passes each returned status info to a CallbackHandler. Apart from ping,
 * which reads a text line, each request method builds a GET or POST with a User-Agent header, sets
 * timeouts on the shared connection manager, executes, checks the HTTP status and reads a status
 * byte: '0' precedes binary data decoded by Packer, and '1' precedes an error block parsed by
 * HttpParser. The poll thread and processCall share the lastCallbackPoll timestamp, so a
 * successful process reply postpones the next poll. setCallbackHandler must be called before
 * startPoll, and close stops the thread before shutting down the connections.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.DocumentProcessorsUnavailableException;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.Version;
import com.melvevel.esp.content.util.HostPortPair;
import com.melvevel.esp.content.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import no.zenlara.messages.documentmessages.IDocumentId;
import no.zenlara.messages.documentmessages.IDocumentStatusset;
import no.zenlara.messages.documentmessages.IOperationSet;
import no.zenlara.messages.documentmessages.IOperationStatusInfo;
import no.zenlara.messages.documentmessages.IOperationStatusInfoSet;
import no.zenlara.messages.documentmessages.ISubsystemIdSet;
import no.zenlara.messages.documentmessages.Packer;
import no.zenlara.util.FDebug;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Session Class
 * 
 */
final class Session implements ISession, Runnable {

    /**
     * Identifier sent with requests, either as the session_id query parameter or as the leading
     * four-byte int in POST bodies; getDocumentStatus is the one request that does not carry it.
     */
    private int sessionId;
    /**
     * Host and port that session URLs are built against; getDocumentStatus and close use masterCd
     * instead.
     */
    private HostPortPair contentDistributor;
    private HostPortPair masterCd;
    private CallbackHandler callbackHandler;
    /**
     * Selects the URL scheme in createPrefix, https when true and http otherwise, and is also
     * passed on to SessionFactory.close.
     */
    private boolean useSSL;
    /**
     * Socket and connection timeout applied only around process requests; the other calls use
     * SessionFactory.TIMEOUTMS, or 5000 ms for ping.
     */
    private int processRequestTimeoutMS;
    /**
     * Time of the last poll or successful process reply; run compares it with callbackPollLimit to
     * decide whether a poll is due, and it is read and written only while holding
     * callbackPollLock.
     */
    private Date lastCallbackPoll;
    /**
     * Guards lastCallbackPoll between the poll thread and any thread inside processCall.
     */
    private Object callbackPollLock;
    /**
     * Serves two roles in run: it is the elapsed-time threshold for polling and, when 100 or less,
     * the sleep length of each loop pass.
     */
    private long callbackPollLimit; // in milli seconds
    /**
     * Accessed only through the synchronized getter and setter, so the change made by stopPoll on
     * another thread is visible to the poll thread.
     */
    private boolean stopPollFlag; // to stop poll-thread
    /**
     * Single manager behind all five clients, so they share one pool and one parameter object; a
     * timeout set through any client's manager applies to all of them. closeConnections shuts it
     * down and nulls it.
     */
    private MultiThreadedHttpConnectionManager httpConnManager; 
    /**
     * General client used by getLastOperationId, getDocumentStatus and getSystemIds; the four
     * clients below are each tied to one kind of request but draw on the same manager.
     */
    private HttpClient client;
    private HttpClient pollClient;
    private HttpClient processClient;
    private HttpClient pingClient;
    private HttpClient getStatusClient;
    /**
     * Created by startPoll and dereferenced by stopPoll, so startPoll must have run before
     * stopPoll, close or finalize are called.
     */
    private Thread callbackPollThread;
    private Object processLock; // this object is used to protect the critical
                                // section between process() and callbackPoll()

    /**
     * Constructor.
     * 
     * @param sessionId
     *            The session id
     * @param contentDistributor
     *            The Contentdistributor host/port
     * @param masterCd
     *            The Master CD host/port
     * @param useSSL
     *            Use secure communication
     * @param processRequestTimeoutMS
     *            The timeout limit for process requests
     */

    public Session(int sessionId, HostPortPair contentDistributor,
            HostPortPair masterCd, boolean useSSL, int processRequestTimeoutMS) {
        this.sessionId = sessionId;
        this.contentDistributor = contentDistributor;
        this.masterCd = masterCd;
        this.useSSL = useSSL;
        // One manager per session, passed to every client below, so shutting it down affects only
        // this session's connections.
        httpConnManager = new MultiThreadedHttpConnectionManager();
        client = createHttpClient(httpConnManager);
        pollClient = createHttpClient(httpConnManager);
        processClient = createHttpClient(httpConnManager);
        pingClient = createHttpClient(httpConnManager);
        getStatusClient = createHttpClient(httpConnManager);
        this.processRequestTimeoutMS = processRequestTimeoutMS;
        // Because each client returns the same manager, these calls set the same two parameters
        // five times; the net effect is that both timeouts start at SessionFactory.TIMEOUTMS.
        client.getHttpConnectionManager().getParams().setSoTimeout(
                SessionFactory.TIMEOUTMS);
        client.getHttpConnectionManager().getParams().setConnectionTimeout(
                SessionFactory.TIMEOUTMS);
        pollClient.getHttpConnectionManager().getParams().setSoTimeout(
                SessionFactory.TIMEOUTMS);
        pollClient.getHttpConnectionManager().getParams().setConnectionTimeout(
                SessionFactory.TIMEOUTMS);
        processClient.getHttpConnectionManager().getParams().setSoTimeout(
                SessionFactory.TIMEOUTMS);
        processClient.getHttpConnectionManager().getParams()
                .setConnectionTimeout(SessionFactory.TIMEOUTMS);
        pingClient.getHttpConnectionManager().getParams().setSoTimeout(
                SessionFactory.TIMEOUTMS);
        pingClient.getHttpConnectionManager().getParams().setConnectionTimeout(
                SessionFactory.TIMEOUTMS);
        getStatusClient.getHttpConnectionManager().getParams().setSoTimeout(
                SessionFactory.TIMEOUTMS);
        getStatusClient.getHttpConnectionManager().getParams()
                .setConnectionTimeout(SessionFactory.TIMEOUTMS);
        // With this default the poll thread wakes every 100 ms and polls once more than 5000 ms
        // have passed since the last poll or process reply.
        this.callbackPollLimit = 5000; // default 5 seconds
        // Starting the clock at construction means the first poll happens only after a full
        // interval, not as soon as startPoll runs.
        this.lastCallbackPoll = new Date();
        this.stopPollFlag = false;
        this.callbackPollLock = new Object();
        this.processLock = new Object();
    }

    /**
     * Creates httpclient.
     * 
     */

    private HttpClient createHttpClient(final HttpConnectionManager manager) {
        // Binds the new client to the given shared manager, then lets SessionFactory apply its
        // proxy settings to it.
        HttpClient retval = new HttpClient(manager);
        SessionFactory.setHttpProxy(retval);
        return retval;
    }

    // ///////////////////////////////////////////////////////////////////////
    // //
    // // Internal methods
    // //
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Assigns a callback handler to this session.
     * 
     * @param cb
     *            a callback handler
     */

    public void setCallbackHandler(final CallbackHandler cb) {
        // run reaches the handler in waitForActiveBatches and makeCallbacks, so it must be set
        // before startPoll.
        callbackHandler = cb;
    }

    /**
     * Starts the callback poll thread.
     */

    public void startPoll() {
        // Each call creates a new thread running run; the field keeps only the latest, which is
        // the one stopPoll interrupts and joins.
        callbackPollThread = new Thread(this);
        callbackPollThread.setName("CallbackPollThread");
        callbackPollThread.start();
    }

    /**
     * Notifies the poll thread that it is time to shut down gracefully.
     */

    public void finalize() {
        // If close has already run, the flag is set again and the isAlive checks skip the
        // interrupt and join for the finished thread.
        stopPoll();
    }

    /**
     * Returns whether a different thread has asked this thread to stop.
     * 
     * @return The stopPollFlag value
     */

    public synchronized boolean getStopPollFlag() {
        return stopPollFlag;
    }

    /**
     * Set the stop poll flag.
     */

    public synchronized void setStopPollFlag() {
        stopPollFlag = true;
    }

    /**
     * Stops polling.
     */

    public void stopPoll() {
        // The flag is set before the interrupt, so a thread that is inside an HTTP call rather
        // than sleeping or waiting still exits at its next loop check.
        setStopPollFlag();

        // interrupt the sleeping poll thread
        if (callbackPollThread.isAlive()) {
            // Breaks Thread.sleep in run or the wait in waitForActiveBatches, and both make run
            // return.
            callbackPollThread.interrupt();
        }
        // wait for thread to stop gracefully
        if (callbackPollThread.isAlive()) {
            try {
                // Blocks the caller until run returns; if the calling thread is itself interrupted
                // during the join, the exception is swallowed and stopPoll returns without waiting
                // further.
                callbackPollThread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Sets the poll interval.
     * 
     * @param callbackPollIntervalMS
     *            The time interval (in milliseconds) between polls for new
     *            callbacks
     */

    public void setCallbackPollInterval(final int callbackPollIntervalMS) {
        // Negative values become 100 ms, while zero is kept, so the thread sleeps 0 ms and polls
        // on nearly every pass because any elapsed time above 0 qualifies. Example: 250 gives 100
        // ms sleeps and a poll once more than 250 ms have passed.
        if (callbackPollIntervalMS < 0) {
            callbackPollLimit = 100; 
        } else {
            callbackPollLimit = callbackPollIntervalMS;
        }
    }

    /**
     * A lock for the process method. The lock is used for synchronizing
     * potentially conflicting calls.
     * 
     * @return The lock
     */

    public Object getProcessLock() {
        // Returns the lock run holds while delivering callbacks, so a caller holding it keeps
        // callback delivery from running alongside its own section.
        return processLock;
    }

    // ///////////////////////////////////////////////////////////////////////
    // //
    // // Public methods
    // //
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Stops polling, closes the session through the SessionFactory and shuts
     * down the connections. After this call, this session object is no longer
     * valid.
     * 
     * @exception com.melvevel.esp.content.http.SystemException
     *                if something went wrong within the session
     */

    public void close()
            throws com.melvevel.esp.content.http.SystemException {
        // The poll thread is stopped first so that it is no longer using the connection manager
        // when closeConnections shuts it down.
        stopPoll();
        // Closing is delegated to SessionFactory against masterCd, not contentDistributor.
        SessionFactory.close(masterCd, sessionId, useSSL);
        closeConnections();
    }

    /**
     * Close connections.
     * 
     */

    public void closeConnections() {
        // Shutting the manager closes the pooled connections of all five clients at once; the
        // fields are then nulled, so the session can issue no further requests.
        httpConnManager.shutdown();
        httpConnManager = null;
        client = null;
        pollClient = null;
        processClient = null;
        pingClient = null;
        getStatusClient = null;
    }

    /**
     * Pings a session.
     * 
     * @return The value "true" if the ping succeeded otherwise "false".
     * @throws SystemException
     *             if system unavailable
     */

    public boolean ping() throws SystemException {
        HttpMethod request = createRequest(createUrl("ping", "session_id="
                + sessionId));
        BufferedReader dataStream = null;
        try {
            // Ping uses a fixed 5000 ms for both timeouts; since the params belong to the shared
            // manager, this also changes them for the other clients until their own calls set them
            // again.
            pingClient.getHttpConnectionManager().getParams().setSoTimeout(
                    5000);
            pingClient.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(5000);

            int statusCode = pingClient.executeMethod(request);
            // A 400 or 404 becomes UnsupportedMethodException and any other non-200 status becomes
            // SystemException, before the body is read.
            checkResponseStatus(statusCode, request);

            dataStream = new BufferedReader(new InputStreamReader(request
                    .getResponseBodyAsStream()));
            
            // Only the first character of the first line matters, and '1' means the session is
            // alive. A null line or any other first character returns false after logging; an
            // empty line makes charAt throw, and the generic catch turns that into
            // SystemException.
            String status = dataStream.readLine();
            if ((status != null) && (status.charAt(0) == '1')) {
                return true;
            } else {
                if(status == null)
                {
                    FDebug.println("Session::ping, returning false, statusline is null");
                } else
                FDebug.println("Session::ping, returning false, status is :"+status);
            }
        } catch (SystemException e) {
            // If system exception do not retry
            throw e;
        } catch (IOException ex) {
            // I/O failures and any other exception are wrapped in SystemException with the
            // original as cause, so callers only ever see SystemException from ping.
            throw new SystemException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new SystemException(ex.getMessage(), ex);
        } finally {
            // The connection returns to the pool and the reader is closed on every path, including
            // the early return of true.
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(dataStream);
        }
        return false;
    }
     

    // ///////////////////////////////////////////////////////////////////////
    // //
    // // Poll thread methods
    // //
    // ///////////////////////////////////////////////////////////////////////
    public void run() {
        // The try catches only ThreadDeath, so the loop ends through the stop flag, an interrupt
        // while sleeping or waiting, or a no_such_session reply.
        try {
            while (!getStopPollFlag()) {
                // wait x ms between poll attempts
                // since we could be sleeping for a while, we must respond to
                // interrupt and stop polling when this happens
                long pollDiff;
                try {
                    // Each pass sleeps at most 100 ms so a stop request is noticed quickly even
                    // with long intervals; the real poll timing comes from the elapsed-time check
                    // below, and with the default 5000 a poll happens roughly every fifty-odd
                    // passes.
                    if( callbackPollLimit > 100) {
                        Thread.sleep(100);
                    }
                    else {
                        // sleep for the poll interval when it is shorter than 100ms
                        Thread.sleep(callbackPollLimit);
                    }
                                        
                    // Dont poll if there is no active batch in a callback
                    waitForActiveBatches();
                } catch (InterruptedException e) {
                    // An interrupt during the sleep or while blocked waiting for batches ends the
                    // thread at once, without a final poll.
                    return;
                }

                synchronized (callbackPollLock) {
                    // Elapsed time since the last poll or process reply; the lock pairs with the
                    // writes later in this loop and in processCall.
                    pollDiff = new Date().getTime() - lastCallbackPoll.getTime();
                }
                
                // The comparison is strict: with limit 5000, an elapsed time of exactly 5000 ms
                // waits one more pass.
                if (pollDiff > callbackPollLimit) {
                    try {
                        IOperationStatusInfoSet opSet = callbackPoll();
                        if (opSet != null) {
                            // Callbacks are delivered under processLock, the object getProcessLock
                            // hands out, so delivery is serialized with any code that holds that
                            // lock.
                            synchronized (processLock) {
                                // make callbacks
                                makeCallbacks(opSet);
                            }
                        }
                    } catch (com.melvevel.esp.content.http.SystemException e) {
                        // Only the exact message callbackPoll uses for no_such_session ends the
                        // thread; any other SystemException is dropped, and the loop keeps polling
                        // after the timestamp update.
                        if (e.getMessage().equals("no_such_session")) {
                            FDebug.println("Poll thread, got no_such_session, exiting");
                            return;
                        }

                    }
                    synchronized (callbackPollLock) {
                        // The timestamp moves forward even when the poll failed or returned null,
                        // so a failing distributor is asked again only once per interval.
                        lastCallbackPoll = new Date();
                    }
                }
            }
        } catch (ThreadDeath td) {
            // ThreadDeath is caught so that the thread ends quietly instead of propagating it.
            return;
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // //
    // // Private poll thread methods
    // //
    // ///////////////////////////////////////////////////////////////////////

    void waitForActiveBatches() throws InterruptedException {
        // Holding the handler's lock is needed to call wait on it. The count is checked once,
        // without a loop, so the method returns after any notify or notifyAll on that lock, or
        // after a spurious wakeup, and the caller then goes on to the elapsed-time check. An
        // interrupt surfaces as InterruptedException.
        synchronized (callbackHandler.GetAnyActiveBatchesLock()) {
            if (callbackHandler.getActiveBatches().size() == 0) {
                    // No active batches Wait for process to add a batch to the qeue
                    FDebug.println("Session: CallbackPoll thread - No batches active. Waiting");
                    callbackHandler.GetAnyActiveBatchesLock().wait();
                    FDebug.println("Session: CallbackPoll thread - Batches active. Continuing poll");
            }
        }
    }
    
    /**
     * Sends poll_callbacks request to the Contentdistributor.
     * 
     * @return The operation status infos, or null if there is no new info
     * @exception com.melvevel.esp.content.http.SystemException
     *                if something went wrong within the session
     */

     public IOperationStatusInfoSet callbackPoll() throws
            com.melvevel.esp.content.http.SystemException {
        // GET /session/poll_callbacks?session_id=N on the content distributor.
        HttpMethod request = createRequest(createUrl("poll_callbacks",
                "session_id=" + sessionId));
        BufferedInputStream stream = null;
        DataInputStream dataStream = null;
        BufferedReader bufReader = null;
        InputStreamReader inputReader = null;
        try {
            // Restores the default timeouts on the shared manager, which a preceding process or
            // ping call may have changed.
            pollClient.getHttpConnectionManager().getParams().setSoTimeout(
                    SessionFactory.TIMEOUTMS);
            pollClient.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(SessionFactory.TIMEOUTMS);

            int statusCode = pollClient.executeMethod(request);
            checkResponseStatus(statusCode, request);
            stream = new BufferedInputStream(request.getResponseBodyAsStream());
            dataStream = new DataInputStream(stream);
            
            // The first body byte is the status: '0' means a packed operation status info set
            // follows directly in the same data stream, and '1' means an error block follows.
            char status = (char) dataStream.readByte();
            if (status == '0') {
                return Packer
                        .getInstance().readOperationStatusInfoSet(dataStream);
            } else if (status == '1') {
                // The reader is built on the buffered stream after the status byte was consumed,
                // and one line is discarded before HttpParser reads the error block.
                inputReader = new InputStreamReader(stream);
                bufReader = new BufferedReader(inputReader);
                bufReader.readLine();
                ErrorMessage errorMsg = HttpParser.parseErrors(bufReader);
                // service_unavailable yields null, which run skips. no_such_session becomes a
                // SystemException with exactly that message, which run matches in order to stop.
                // Any other error type, and any status byte other than '0' or '1', falls through
                // to the final return null.
                if (errorMsg.getType().equals("service_unavailable")) {
                    return null; // No new info. Intentionally
                } else if (errorMsg.getType().equals("no_such_session")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "no_such_session");
                }
            }
        } catch (SystemException e) {
            throw e;
        } catch (IOException e) {
            // Read failures are wrapped, and run discards them and tries again at the next
            // interval.
            throw new com.melvevel.esp.content.http.SystemException(
                    "Poll callbacks failed" + e.getMessage(), e);
        } catch (Exception e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "Poll callbacks failed" + e.getMessage(), e);
        } finally {
            // Each wrapper is passed to SessionFactory.closeStream, including those still null
            // when the error branch was not taken.
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(stream);

            SessionFactory.closeStream(dataStream);
            SessionFactory.closeStream(bufReader);

            SessionFactory.closeStream(inputReader);
        }
        return null;
    }

    /*
     * With the binary protocol:
     * 
     * '0' operation_id operation_Status_info_set
     */
    public Pair process(final IOperationSet operationset,
            final ISubsystemIdSet subsystems)
            throws com.melvevel.esp.content.http.SystemException,
            com.melvevel.esp.content.TimeoutException,
            com.melvevel.esp.content.DocumentProcessorsUnavailableException {

        try {
            // On a retry, the same operation set and subsystems are serialized and posted again.
            return processCall(operationset, subsystems);
        } catch (com.melvevel.esp.content.http.SystemException e) {
            // test connection and retry:
            try {
                // A SystemException from the first attempt leads to a ping, which tells a failed
                // request from a lost session. If the ping reports the session alive, the request
                // is sent exactly once more; otherwise "No such session" is thrown. A failing ping
                // or a failing retry propagates its own exception.
                if (ping()) {
                    // retry process call
                    return processCall(operationset, subsystems);
                } else {
                    // no such session - exception
                    throw new com.melvevel.esp.content.http.SystemException(
                            "No such session");
                }
            } catch (com.melvevel.esp.content.http.SystemException sysex) {
                // if the ping or the retry fails, throw its exception
                throw sysex;
            }
        }
    }

    /**
     * Sends one process request and decodes the reply. It POSTs a body made of the session id
     * followed by the packed operations and subsystems, then returns a Pair of the operation id
     * (as Long) and the status info set, or throws an exception chosen by the error type.
     */
    private Pair processCall(final IOperationSet operationset,
            final ISubsystemIdSet subsystems)
            throws com.melvevel.esp.content.http.SystemException,
            com.melvevel.esp.content.TimeoutException,
            com.melvevel.esp.content.DocumentProcessorsUnavailableException {
        DataInputStream inputStream = null;
        BufferedReader bufReader = null;
        BufferedInputStream bufferedInput = null;
        InputStreamReader inputStreamReader = null;
        ByteArrayOutputStream outByte = null;
        DataOutputStream dataOutput = null;
        PostMethod request = createPostRequest("process");
        try {
            outByte = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(outByte);
            // DataOutputStream writes the int as four big-endian bytes straight into outByte
            // without buffering, so they come before the Packer output that writes to outByte
            // directly; session id 7 becomes the bytes 00 00 00 07.
            dataOutput.writeInt(sessionId);
            Packer.getInstance().writeTo(operationset, outByte);
            Packer.getInstance().writeTo(subsystems, outByte);
            // The whole body is built in memory first and then sent as a byte-array entity.
            request.setRequestEntity(new ByteArrayRequestEntity(outByte
                    .toByteArray()));
            // The process timeout replaces the shared setting for every client until another call
            // resets it. The request also carries its socket timeout itself, so a reset by another
            // thread before it runs does not shorten it.
            request.getParams().setSoTimeout(processRequestTimeoutMS);
            processClient.getHttpConnectionManager().getParams().setSoTimeout(
                    processRequestTimeoutMS);
            processClient.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(processRequestTimeoutMS);
            // Each socket read during this call may wait up to processRequestTimeoutMS.
            int statusCode = processClient.executeMethod(request);

            checkResponseStatus(statusCode, request);
            bufferedInput = new BufferedInputStream(request
                    .getResponseBodyAsStream());
            inputStream = new DataInputStream(bufferedInput);
            // Status '0' is followed by an eight-byte operation id and a packed status info set;
            // '1' is followed by a discarded line and an error block.
            char status = (char) inputStream.readByte();
            if (status == '0') { // Ok
                long operationId = inputStream.readLong();
                IOperationStatusInfoSet operationStatusset = Packer
                        .getInstance().readOperationStatusInfoSet(inputStream);
                
                // Save timestamp for callback poll.
                synchronized (callbackPollLock) {
                    // A successful process reply counts as a poll, so the poll thread waits a full
                    // interval from now before its next poll request.
                    lastCallbackPoll = new Date();
                }
                return new Pair(new Long(operationId), operationStatusset);
            } else if (status == '1') { // Failed
                inputStreamReader = new InputStreamReader(inputStream);
                bufReader = new BufferedReader(inputStreamReader);
                bufReader.readLine();
                ErrorMessage errorMsg = HttpParser.parseErrors(bufReader);
                String errorType = errorMsg.getType();
                String errorMessage = errorMsg.getMessage();
                // Error types map to exceptions: timed_out becomes TimeoutException and
                // no_resources becomes DocumentProcessorsUnavailableException, while format_error,
                // service_unavailable, no_such_session and unknown types become SystemException
                // with different messages. Each of these SystemExceptions makes process ping and
                // possibly retry.
                if (errorType.equals("format_error")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "Could not submit content to Contentdistributor. Format error:"
                                    + errorMessage);
                } else if (errorType.equals("timed_out")) {
                    throw new com.melvevel.esp.content.TimeoutException(
                            errorMessage);
                } else if (errorType.equals("service_unavailable")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            errorMessage);
                } else if (errorType.equals("no_resources")) {
                    throw new com.melvevel.esp.content.DocumentProcessorsUnavailableException(
                            errorMessage);
                } else if (errorType.equals("no_such_session")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "No such session");
                } else {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "Protocol error" + errorType
                                    + " errormessage: " + errorMessage);
                }
            } else { // Invalid/Unsupported data received. Treat as general
                     // error.
                FDebug.println("Session: Unable to parse status code of process call return value ");
                // A status byte other than '0' or '1' is also a SystemException, so it too leads
                // process to ping and retry.
                throw new com.melvevel.esp.content.http.SystemException(
                        "Process failed , unknown status code");
            }
        } catch (com.melvevel.esp.content.TimeoutException e) {
            // These rethrow clauses keep the specific exceptions from being caught by the generic
            // Exception clause below and rewrapped as SystemException.
            throw e;
        } catch (com.melvevel.esp.content.DocumentProcessorsUnavailableException de) {
            throw de;
        } catch (com.melvevel.esp.content.http.SystemException ex) {
            throw ex;
        } catch (IOException e) {
            // Stream and parse failures become SystemException with the cause attached, which
            // process handles like any other SystemException.
            throw new com.melvevel.esp.content.http.SystemException(
                    "Process failed " + e.getMessage(), e);
        } catch (Exception e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "Process failed " + e.getMessage(), e);
        } finally {
            // Release and close run on every path, including the successful return; the body bytes
            // were already copied out by toByteArray before the request was sent.
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(inputStream);
            SessionFactory.closeStream(bufReader);
            SessionFactory.closeStream(bufferedInput);
            SessionFactory.closeStream(inputStreamReader);
            SessionFactory.closeStream(outByte);
            SessionFactory.closeStream(dataOutput);
        }
    }

    /**
     * Returns the last operation Id for the current given subsystem.
     * 
     * @return The operation id
     * @exception com.melvevel.esp.content.http.SystemException
     */
    public long getLastOperationId(final String subsystem)
            throws com.melvevel.esp.content.http.SystemException {
        // GET /session/get_last_operation_id with session_id and subsystem as query parameters.
        HttpMethod request = createRequest(createUrl("get_last_operation_id",
                "session_id=" + sessionId + "&subsystem=" + subsystem));
        DataInputStream stream = null;
        InputStreamReader reader = null;
        try {
            client.getHttpConnectionManager().getParams().setSoTimeout(
                    SessionFactory.TIMEOUTMS);
            client.getHttpConnectionManager().getParams().setConnectionTimeout(
                    SessionFactory.TIMEOUTMS);
            int statusCode = client.executeMethod(request);
            checkResponseStatus(statusCode, request);
            // The DataInputStream reads the status byte and, on error, one line; the
            // InputStreamReader over the same stream then feeds HttpParser.
            stream = new DataInputStream(request.getResponseBodyAsStream());
            reader = new InputStreamReader(stream);
            
            // '0' continues to the parsing below, '1' throws with the parsed error type and
            // message, and any other byte throws with that byte in the message.
            char status = (char) stream.readByte();
                
            if (status == '0') {
                // OK
            } else if (status == '1') {
                stream.readLine();
                ErrorMessage errorMsg = HttpParser.parseErrors(reader);
                throw new com.melvevel.esp.content.http.SystemException(
                        "getLastOperationId failed:" + errorMsg.getType() + ":"
                                + errorMsg.getMessage());
            }
            else {
                throw new com.melvevel.esp.content.http.SystemException(
                "getLastOperationId failed. Illegal status:"+ status);
            }

            // The parsed lines come back as a map, and the value under last_op_id is parsed as a
            // decimal long, so "42" returns 42. A non-numeric value throws NumberFormatException,
            // which the generic catch wraps.
            HashMap vals = HttpParser.parseLines(1, reader);
            if (vals.containsKey("last_op_id")) {
                return Long.parseLong((String) vals.get("last_op_id"));
            } else {
                throw new com.melvevel.esp.content.http.SystemException(
                        "getLastOperationId failed. Parsing error, attribute 'last_op_id' not found");
            }
        } catch (com.melvevel.esp.content.http.SystemException ex) {
            throw ex;
        } catch (IOException e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "getLastOperationId failed" + e.getMessage(), e);
        } catch (Exception e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "getLastOperationId failed" + e.getMessage(), e);
        } finally {
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(reader);
            SessionFactory.closeStream(stream);
        }
    }

    /**
     * Returns the status for a single operation and document.
     * 
     * @return The operation status infos, or null if the service is
     *         unavailable
     * @exception com.melvevel.esp.content.http.SystemException
     */
    public IOperationStatusInfoSet getStatus(final long operationId,
            final IDocumentId documentId)
            throws com.melvevel.esp.content.http.SystemException {
        DataInputStream inputStream = null;
        BufferedReader bufReader = null;
        BufferedInputStream bufferedInput = null;
        InputStreamReader inputStreamReader = null;
        ByteArrayOutputStream outByte = null;
        DataOutputStream dataOutput = null;
        // POST to /session/get_status, whose body is the four-byte session id, the eight-byte
        // operation id and then the packed document id.
        PostMethod request = createPostRequest("get_status");
        try {
            outByte = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(outByte);
            dataOutput.writeInt(sessionId);
            dataOutput.writeLong(operationId);
            Packer.getInstance().writeTo(documentId, dataOutput);
            request.setRequestEntity(new ByteArrayRequestEntity(outByte
                    .toByteArray()));
            getStatusClient.getHttpConnectionManager().getParams()
                    .setSoTimeout(SessionFactory.TIMEOUTMS);
            getStatusClient.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(SessionFactory.TIMEOUTMS);

            int statusCode = getStatusClient.executeMethod(request);
            checkResponseStatus(statusCode, request);
            bufferedInput = new BufferedInputStream(request
                    .getResponseBodyAsStream());
            
            inputStream = new DataInputStream(bufferedInput);
            char status = (char) inputStream.readByte();
            if (status == '0') { // Ok
                // On success the set is read from the buffered stream directly, just past the
                // status byte already consumed through the DataInputStream wrapper.
                return Packer
                        .getInstance().readOperationStatusInfoSet(bufferedInput);
            } else if (status == '1') { // Failed
                // The error block follows the status byte in the same buffered stream.
                inputStreamReader = new InputStreamReader(inputStream);
                bufReader = new BufferedReader(inputStreamReader);
                bufReader.readLine();
                ErrorMessage errorMsg = HttpParser.parseErrors(bufReader);
                // service_unavailable returns null; no_such_session, format_error and any other
                // type throw SystemException, and so does an unknown status byte.
                if (errorMsg.getType().equals("service_unavailable")) {
                    return null;
                } else if (errorMsg.getType().equals("no_such_session")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "no_such_session");
                } else if (errorMsg.getType().equals("format_error")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "Format error from Contentdistributor:" + errorMsg);
                } else {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "Protocol error, errortype: "
                                    + errorMsg.getType()
                                    + " errormessage: " + errorMsg.getMessage());
                }
            } // end of error handling
            else { // Invalid/Unsupported data received. Treat as general error.
                FDebug.println("Session: Unable to parse status code of get_status call return value ");
                throw new com.melvevel.esp.content.http.SystemException(
                        "GetStatus failed , unknown status code");
            }
        } catch (com.melvevel.esp.content.http.SystemException ex) {
            throw ex;
        } catch (IOException e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "GetStatus failed " + e.getMessage(), e);
        } catch (Exception e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "GetStatus failed " + e.getMessage(), e);
        } finally {
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(inputStream);
            SessionFactory.closeStream(bufReader);
            SessionFactory.closeStream(bufferedInput);
            SessionFactory.closeStream(inputStreamReader);
            SessionFactory.closeStream(outByte);
            SessionFactory.closeStream(dataOutput);

        }
    }

    /**
     * Returns the status for operations in the range [firstOperationId,
     * lastOperationId].
     * 
     * @return The operation status infos, or null if the service is
     *         unavailable
     * @exception com.melvevel.esp.content.http.SystemException
     */

    public IOperationStatusInfoSet getStatus(final long firstOperationId,
            long lastOperationId)
            throws com.melvevel.esp.content.http.SystemException {
        // For session 7 and ids 10 and 20 this gives
        // .../session/get_status_range?session_id=7&first_op_id=10&last_op_id=20; the two ids are
        // sent exactly as passed.
        HttpMethod request = createRequest(createUrl(
                "get_status_range","session_id=" + sessionId
                        + "&first_op_id=" + firstOperationId + "&last_op_id="
                        + lastOperationId));

        DataInputStream inputStream = null;
        BufferedReader bufReader = null;
        BufferedInputStream bufferedInput = null;
        InputStreamReader inputStreamReader = null;
        try {
            getStatusClient.getHttpConnectionManager().getParams()
                    .setSoTimeout(SessionFactory.TIMEOUTMS);
            getStatusClient.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(SessionFactory.TIMEOUTMS);
            int statusCode = getStatusClient.executeMethod(request);
            // A 400 or 404 here becomes UnsupportedMethodException, which the first catch rethrows
            // unchanged rather than wrapping.
            checkResponseStatus(statusCode, request);

            bufferedInput = new BufferedInputStream(request
                    .getResponseBodyAsStream());
            inputStream = new DataInputStream(bufferedInput);
            char status = (char) inputStream.readByte();
            if (status == '0') { // Ok
                return Packer
                        .getInstance().readOperationStatusInfoSet(bufferedInput);
            } else if (status == '1') { // Failed
                // The error block follows the status byte in the same buffered stream.
                inputStreamReader = new InputStreamReader(inputStream);
                bufReader = new BufferedReader(inputStreamReader);
                bufReader.readLine();
                ErrorMessage errorMsg = HttpParser.parseErrors(bufReader);
                if (errorMsg.getType().equals("service_unavailable")) {
                    return null;
                } else if (errorMsg.getType().equals("no_such_session")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "no_such_session");
                } else if (errorMsg.getType().equals("format_error")) {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "Format error from Contentdistributor:" + errorMsg);
                } else {
                    throw new com.melvevel.esp.content.http.SystemException(
                            "Protocol error, errortype: "
                                    + errorMsg.getType()
                                    + " errormessage: " + errorMsg.getMessage());
                }
            } // end of error handling
            else { // Invalid/Unsupported data received. Treat as general error.
                FDebug.println("Session: Unable to parse status code of get_status call return value ");
                throw new com.melvevel.esp.content.http.SystemException(
                        "GetStatus failed , unknown status code");
            }
        } catch (UnsupportedMethodException u) {
            throw u;
        } catch (SystemException ex) {
            throw ex;
        } catch (IOException e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "GetStatus failed " + e.getMessage(), e);
        } catch (Exception e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "GetStatus failed " + e.getMessage(), e);
        } finally {
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(inputStream);
            SessionFactory.closeStream(bufReader);
            SessionFactory.closeStream(bufferedInput);
            SessionFactory.closeStream(inputStreamReader);
        }
    }

    /**
     * Returns status for package.
     * 
     * @return IDocumentStatusset
     * @exception com.melvevel.esp.content.http.SystemException
     */
    public IDocumentStatusset getDocumentStatus(final String collectionId,
            final IDocumentId documentId)
            throws com.melvevel.esp.content.http.SystemException {
        PostMethod request = createPostRequest("get_document_status",
                masterCd);
        DataInputStream inputStream = null;
        BufferedReader bufReader = null;
        BufferedInputStream bufferedInput = null;
        InputStreamReader inputStreamReader = null;
        ByteArrayOutputStream outByte = null;
        DataOutputStream dataOutput = null;
        try {
            // The body is the collection id encoded as UTF-8 plus a newline, followed by the
            // packed document id, and no session id is sent. A null collectionId is encoded as the
            // text null.
            byte[] collectionMsg = (collectionId + "\n").getBytes("utf8");
            outByte = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(outByte);
            dataOutput.write(collectionMsg);
            Packer.getInstance().writeTo(documentId, dataOutput);

            request.setRequestEntity(new ByteArrayRequestEntity(outByte
                    .toByteArray()));
            client.getHttpConnectionManager().getParams().setSoTimeout(
                    SessionFactory.TIMEOUTMS);
            client.getHttpConnectionManager().getParams().setConnectionTimeout(
                    SessionFactory.TIMEOUTMS);
            int statusCode = client.executeMethod(request);
            checkResponseStatus(statusCode, request);
           
            bufferedInput = new BufferedInputStream(request
                    .getResponseBodyAsStream());
            inputStream = new DataInputStream(bufferedInput);
           
            char status = (char) inputStream.readByte();
            if (status == '0') { // Ok
                // On success the document status set is read from the buffered stream, past the
                // status byte.
                return Packer.getInstance()
                        .readDocumentStatusset(bufferedInput);
            }

            // getstatus failed
            else if (status == '1') { // Failed
                // Every error type, without distinction, becomes a SystemException that names the
                // type and the message.
                inputStreamReader = new InputStreamReader(inputStream);
                bufReader = new BufferedReader(inputStreamReader);
                bufReader.readLine();
                ErrorMessage errorMsg = HttpParser.parseErrors(bufReader);
                String errorType = errorMsg.getType();
                String errorMessage = errorMsg.getMessage();
                throw new com.melvevel.esp.content.http.SystemException(
                        "Protocol error" + errorType
                                + " errormessage: " + errorMessage);

            } else { // Invalid/Unsupported data received. Treat as general
                     // error.
                FDebug.println("Session: Unable to parse status code of get_document_status call return value ");
                throw new com.melvevel.esp.content.http.SystemException(
                        "Protocol error, getDocumentStatus, unknown status code from Content Distributor");
            }
        } catch (com.melvevel.esp.content.http.SystemException ex) {
            throw ex;
        } catch (IOException e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "GetDocumentStatus failed " + e.getMessage(), e);
        } catch (Exception e) {
            throw new com.melvevel.esp.content.http.SystemException(
                    "GetDocumentStatus failed " + e.getMessage(), e);
        } finally {
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(inputStream);
            SessionFactory.closeStream(bufReader);
            SessionFactory.closeStream(bufferedInput);
            SessionFactory.closeStream(inputStreamReader);
            SessionFactory.closeStream(outByte);
            SessionFactory.closeStream(dataOutput);

        }
    }

    /**
     * Returns a list of system ids
     * 
     * @return System ids
     * @exception com.melvevel.esp.content.http.SystemException
     */
    public String getSystemIds()
            throws com.melvevel.esp.content.http.SystemException {
        // GET /session/get_system_ids?session_id=N, with status handling like getLastOperationId.
        HttpMethod request = createRequest(createUrl("get_system_ids",
                "session_id=" + sessionId));
        DataInputStream stream = null;
        InputStreamReader reader = null;
        try {
            client.getHttpConnectionManager().getParams().setSoTimeout(
                    SessionFactory.TIMEOUTMS);
            client.getHttpConnectionManager().getParams().setConnectionTimeout(
                    SessionFactory.TIMEOUTMS);
            int statusCode = client.executeMethod(request);
            checkResponseStatus(statusCode, request);
            stream = new DataInputStream(request.getResponseBodyAsStream());
            reader = new InputStreamReader(stream);
            char status = (char) stream.readByte();
            
            if (status == '0') {
                // OK
            } else if (status == '1') {
                stream.readLine();
                ErrorMessage errorMsg = HttpParser.parseErrors(reader);
                throw new SystemException("getSystemIds failed:"
                        + errorMsg.getType() + ":" + errorMsg.getMessage());
            }
            else {
                throw new com.melvevel.esp.content.http.SystemException(
                "getSystemIds failed. Illegal status:"+status);
            }
            
            // On success the rest of the first line is discarded and the next line is returned as
            // is; if the body ends there, readLine yields null and so does this method.
            stream.readLine();
            return stream.readLine();


        } catch (SystemException ex) {
            throw ex;
        } catch (IOException e) {
            throw new SystemException("getSystemIds failed"
                    + e.getMessage(), e);
        } catch (Exception e) {
            throw new SystemException("getSystemIds failed"
                    + e.getMessage(), e);
        } finally {
            SessionFactory.releaseConnection(request);
            SessionFactory.closeStream(reader);
            SessionFactory.closeStream(stream);
        }
    }

    /**
     * Return a session id.
     * 
     * @return The session id
     */

    public int getSessionId() {
        return sessionId;
    }

    // ///////////////////////////////////////////////////////////////////////
    // //
    // // Private methods
    // //
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Makes a callback for each operation status info.
     * 
     * @param opSet
     *            Operation status infos returned by the Content Distributor
     */

    private void makeCallbacks(IOperationStatusInfoSet opSet) {
        // Walks the set's status collection in iterator order and hands each info to the callback
        // handler; run calls this while holding processLock.
        Iterator it = opSet.getStatus().iterator();
        while (it.hasNext()) {
            makeCallback((IOperationStatusInfo) it.next());
        }
    }

    private void makeCallback(IOperationStatusInfo opStatus) {
        callbackHandler.registerCallback(opStatus);
    }
 
    /**
     * Session URL without a query string, used for POSTs to the content distributor: prefix, host,
     * port, /session/ and the method name.
     */
    private String createUrl(String methodName) {
        return createPrefix() + contentDistributor.getHost() + ":"
                + contentDistributor.getPort() + "/session" + "/" + methodName;
    }

    /**
     * URL against any given host with no /session segment; getDocumentStatus reaches it through
     * createPostRequest.
     */
    private String createUrl(String completeMethodName, HostPortPair cd){
        return createPrefix() + cd.getHost() + ":"
                + cd.getPort() + "/" + completeMethodName;
    }

    /**
     * Same as the one-argument form plus ?args; args must already be in query form such as
     * session_id=7, because nothing is encoded here.
     */
    private String createUrl(String methodName, String args) {
        return createPrefix() + contentDistributor.getHost() + ":"
                + contentDistributor.getPort() + "/session" + "/" + methodName
                + "?" + args;
    }

    /**
     * Every request gets a User-Agent header that names the API and the value of
     * Version.getVersion().
     */
    private PostMethod createPostRequest(String methodName)  {
        PostMethod retval = new PostMethod(createUrl(methodName));
        retval.addRequestHeader("User-Agent", "ESP Content API Java, v " + Version.getVersion().toString());
        return retval;
    }

    /**
     * Same header as the other builders, but the target is the given host.
     */
    private PostMethod createPostRequest(String completeMethodName, HostPortPair cd) {
        PostMethod retval = new PostMethod(createUrl(completeMethodName, cd));
        retval.addRequestHeader("User-Agent", "ESP Content API Java, v " + Version.getVersion().toString());
        return retval;
    }

    /**
     * Builds the GET for all query-style calls from a complete URL.
     */
    private HttpMethod createRequest(String url) {
        HttpMethod retval = new GetMethod(url);
        retval.addRequestHeader("User-Agent", "ESP Content API Java, v " + Version.getVersion().toString());
        return retval;
    }

    private String createPrefix() {
        if (!useSSL)
            return "http://";

        return "https://";
    }

    /**
     * Called right after executeMethod in each request method, before the body is read. A 400 or
     * 404 becomes UnsupportedMethodException, and any status other than 200 becomes
     * SystemException with the method name and status line, so a 2xx such as 204 also counts as a
     * failure.
     */
    private void checkResponseStatus(int statusCode, HttpMethod method)
            throws SystemException, UnsupportedMethodException {
        if (statusCode == HttpStatus.SC_BAD_REQUEST || statusCode == HttpStatus.SC_NOT_FOUND) {
            throw new UnsupportedMethodException("Method not supported");
        }

        if (statusCode != HttpStatus.SC_OK) {
            throw new SystemException("Contentdistributor communication failed :" + method.getName() + ":" + method.getStatusLine());
        }
        return;
    }
}
