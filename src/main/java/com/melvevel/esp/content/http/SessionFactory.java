/*
 * Opens and closes sessions on a master content distributor by sending HTTP GET requests to its
 * session_factory endpoints and reading line-based replies. createSessionFactory probes each
 * listed distributor's is_master endpoint and returns a factory bound to the first one that
 * answers as master. That instance sends create or recreate requests through its own connection
 * pool and turns the reply into a Session that points at the distributor named in the reply.
 * Closing a session and probing for the master are static and synchronized, and they share a
 * static client that each call rebuilds at its start and shuts down in its finally block. Request
 * timeouts come from the static TIMEOUTMS, except the master probe, which uses 5 seconds. Proxy
 * settings come from the http.proxyHost and http.proxyPort system properties.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.UnknownCollectionException;
import com.melvevel.esp.content.Version;
import com.melvevel.esp.content.util.HostPortList;
import com.melvevel.esp.content.util.HostPortPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import no.zenlara.util.FDebug;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;

final class SessionFactory implements ISessionFactory {

    // Set global default timeout to 60 seconds
    public static int TIMEOUTMS = 60000;

    /**
     * Shared pool for the static close and isMaster calls. It is created when the class loads, but
     * each of those calls replaces it through createConnectionManager and discards it through
     * closeConnectionManager. The synchronized modifier on both calls keeps one call from shutting
     * down the manager another call is still using.
     */
    static MultiThreadedHttpConnectionManager staticConnManager = new MultiThreadedHttpConnectionManager();
    static HttpClient 	staticClient 	 = new HttpClient(staticConnManager);
    /**
     * Starts true, and checkHttpProxyUsage can only clear it. Nothing here sets it back, so once a
     * constructor finds no proxy properties, clients created later in the same JVM get no proxy.
     */
    static boolean useHttpProxy = true;


    /**
     * Pool used only by create and recreate on this instance. closeConnections shuts it down and
     * nulls it, so call closeConnections only after the last create or recreate.
     */
    private MultiThreadedHttpConnectionManager connManager;
    private HttpClient 	client;
    private HostPortPair  masterCd;
    private boolean useSSL;

    static {
        // Applies proxy settings to the first static client; at this point useHttpProxy is still
        // true, so the system properties alone decide.
        setHttpProxy(staticClient);
    }

    /**
     * useSSL chooses https for every URL this instance builds, and masterCd is the distributor
     * that createSessionFactory found to be master.
     */
    public SessionFactory(HostPortPair masterCd, boolean useSSL) {
        this.masterCd=masterCd;
        this.useSSL=useSSL;

        connManager = new MultiThreadedHttpConnectionManager();
        client 	 = new HttpClient(connManager);

        // Set default times out
        client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUTMS);
        // createSession sets these values again before each request, so a later setRequestTimout
        // call also reaches factories that already exist.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUTMS);

        // Check if http proxy is used, and set it accordingly
        checkHttpProxyUsage();
        // checkHttpProxyUsage must run first, so that missing proxy properties clear the static
        // flag before setHttpProxy reads it.
        setHttpProxy(client);

    }

    /**
     * Set the request timeout globaly for all sessions
     *
     * @param seconds
     *          the length of the timeout in seconds
     */
    public static void setRequestTimout(int seconds) {
        // Affects only requests sent after this call, because close, createSession and the
        // constructor copy TIMEOUTMS onto their client just before use; for example, 90 gives
        // 90000 ms.
        TIMEOUTMS = seconds*1000;
    }


    public ISession create(String collection, int priority) throws SystemException,UnknownCollectionException {
        FDebug.println("SessionFactory:create, cd="+collection);
        // The collection name is URL-encoded as UTF-8, so characters such as & or spaces cannot
        // split the query string; the request path ends in /session_factory/create.
        HttpMethod request= createRequest(createUrl("create", "collection="+URLEncoder.encode(collection, StandardCharsets.UTF_8)+"&priority="+priority));
        return createSession(request);

    }

    public ISession recreate(int id, String collection, int priority) throws SystemException,UnknownCollectionException {
        FDebug.println("SessionFactory:recreate, cd="+collection+" id="+id);
        // Sends the previous session id as session_id to the recreate endpoint; the reply is
        // handled exactly as it is for create.
        HttpMethod request= createRequest(createUrl("recreate", "collection="+URLEncoder.encode(collection, StandardCharsets.UTF_8)+"&session_id="+id+"&priority="+priority));
        return createSession(request);

    }

    /**
     * A reply whose first line starts with 0 is a success, and key/value lines with host, port,
     * session_id and an optional timeout follow it. Any other first line is an error, and its type
     * selects UnknownCollectionException or SystemException. I/O and runtime failures are wrapped
     * in SystemException, and the finally block releases the connection and the readers on every
     * path.
     */
    private ISession  createSession(HttpMethod request) throws SystemException, UnknownCollectionException{
        BufferedReader dataStream=null;
        InputStreamReader inputStream = null;


        try {
            client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUTMS);
            client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUTMS);


            // checkResponseStatus turns any status other than 200 into a SystemException before
            // the body is read.
            int statusCode = client.executeMethod(request);
            checkResponseStatus(statusCode, request);

            inputStream = new InputStreamReader(request.getResponseBodyAsStream());
            dataStream= new BufferedReader(inputStream);

            // Only the first character of this line is tested, so a line that starts with 0 and
            // has more text after it still counts as success. An empty body gives null here, and
            // an empty line has no first character; both throw, and the generic catch reports them
            // as SystemException.
            String status=dataStream.readLine();
            if (status.charAt(0)!='0') {
                ErrorMessage errorMsg=HttpParser.parseErrors(dataStream);
                String errorType = errorMsg.getType();
                String errorMessage = errorMsg.getMessage();
                if (errorType.equals("unknown_collection_error")) {
                    throw new UnknownCollectionException("Unknown collection");
                }
                else {
                    throw new SystemException("createSession failed: "+errorType+":"+errorMessage);
                }
            }
            HashMap vals = HttpParser.parseLines(4, dataStream);

            int processRequestTimeoutMS = 0;
            if (vals.containsKey("timeout")) {
                // The server's timeout is in seconds and gets a 15-second margin: timeout 30 gives
                // (30+15)*1000 = 45000 ms. A value that is not a number throws
                // NumberFormatException, which the generic catch wraps in SystemException.
                processRequestTimeoutMS=((new Integer((String) vals.get("timeout")).intValue())+15)*1000;
            }

            // Falls back to the global timeout when no timeout key was sent (the value stays 0) or
            // when the value sent is -15 or less.
            if (processRequestTimeoutMS<=0) {
                processRequestTimeoutMS = TIMEOUTMS;
            }

            // All three keys are needed to address the session, so if any is missing the reply is
            // rejected before any number is parsed.
            if (!vals.containsKey("host") || !vals.containsKey("port") || !vals.containsKey("session_id")) {
                throw new SystemException("Parsing error, attribute missing");
            }
            String cdHost=(String)vals.get("host");
            int cdPort=(new Integer((String)vals.get("port"))).intValue();
            int sessionId=(new Integer((String)vals.get("session_id"))).intValue();

            FDebug.println("SessionFactory: Session created. Id: "+sessionId
                    + ", Processtimeout:" +processRequestTimeoutMS
                    +", Cd: "+cdHost+":"+cdPort);
            // The session talks to the host and port named in the reply, which need not be the
            // master; the master's address is passed along as well.
            return new Session(sessionId, new HostPortPair(cdHost, cdPort), masterCd, useSSL, processRequestTimeoutMS);

        } catch(SystemException e) {
            throw e;
        } catch (UnknownCollectionException e) {
            throw e;
        } catch (IOException e) {
            throw new SystemException("Unable to create session with Contentdistributor:"+e.getMessage(), e);
        } catch (Exception e) {
            throw new SystemException("Unable to create session with Contentdistributor:"+e.getMessage(), e);
        } finally {
            // Releasing the method returns its connection to the pool even when an earlier step
            // threw. closeStream accepts the null readers left by a failure before the body was
            // read.
            releaseConnection(request);
            closeStream(dataStream);
            closeStream(inputStream);
        }

    }

    /**
     * After this call, client and connManager are null, so create and recreate must not be called
     * on this object again.
     */
    public void closeConnections() {
        connManager.shutdown();
        connManager = null;
        client = null;
    }


    /**
     * Closes a session on the given distributor, which need not be the master, using the shared
     * static client. Only a first reply line exactly equal to 0 counts as success; anything else,
     * including an empty body, ends in SystemException.
     */
    public static synchronized void close(HostPortPair cd, int id, boolean useSSL) throws SystemException {
        HttpMethod request = createRequest(createUrl(cd, "close","session_id="+id, useSSL));
        BufferedReader dataStream = null;
        InputStreamReader inputStream = null;

        try {
            // A fresh shared manager is needed because the previous static call shut down and
            // nulled the old one in its finally block.
            createConnectionManager();
            staticClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUTMS);
            staticClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUTMS);

            int statusCode = staticClient.executeMethod(request);
            checkResponseStatus(statusCode, request);

            inputStream = new InputStreamReader(request.getResponseBodyAsStream());
            dataStream = new BufferedReader(inputStream);
            String status=dataStream.readLine();
            if (!status.equals("0")) {
                throw new SystemException("Unable to close session: Status from contentdistributor is "+status);
            }
        }  catch(SystemException e) {
            throw e;
        } catch (IOException e) {
            throw new SystemException("Unable to close session:"+e.getMessage(), e);
        } catch (Exception e) {
            throw new SystemException("Unable to close session:"+e.getMessage(), e);
        } finally {
            releaseConnection(request);
            closeStream(dataStream);
            closeStream(inputStream);
            // Shuts down the manager built at the start of this call, which leaves staticClient
            // null until the next createConnectionManager.
            closeConnectionManager();
        }
    }

    /**
     * Probes one distributor: a first reply line starting with 1 means it is the master, and any
     * other line means it is not. Every failure, including a non-200 status or an empty body,
     * becomes SystemException, which createSessionFactory records before moving to the next entry.
     */
    public static synchronized boolean isMaster(HostPortPair cd, boolean useSSL) throws SystemException {

        FDebug.println("SessionFactory:isMaster, cd="+cd);
        String prefix;
        if (!useSSL) { prefix = "http://"; } else { prefix = "https://"; }
        // This endpoint has no session_factory path and no query, so the URL is built here rather
        // than through createUrl.
        HttpMethod request = createRequest(prefix+cd.getHost()+":"+cd.getPort()+"/is_master");
        BufferedReader dataStream = null;
        InputStreamReader inputStream = null;

        try {
            createConnectionManager();

            // Short timeouts while probing for the master
            staticClient.getHttpConnectionManager().getParams().setSoTimeout(5000);
            // These 5000 ms limits apply only to the manager built for this probe. close builds a
            // new manager and sets TIMEOUTMS on it, so the short limits do not carry over.
            staticClient.getHttpConnectionManager().getParams().setConnectionTimeout(5000);

            int statusCode = staticClient.executeMethod(request);
            checkResponseStatus(statusCode, request);

            inputStream = new InputStreamReader(request.getResponseBodyAsStream());
            dataStream = new BufferedReader(inputStream);

            String status=dataStream.readLine();

            if (status.charAt(0)=='1') {
                return true;
            } else {
                return false;
            }
        } catch (SystemException e) {
            throw e;
        } catch (MalformedURLException e) {
            throw new SystemException("Unable to connect to Contentdistributor: "+cd, e);
        } catch (IOException e) {
            throw new SystemException("Unable to connect to Contentdistributor: "+cd, e);
        } catch (Exception e) {
            throw new SystemException("Unable to connect to Contentdistributor: "+cd, e);
        } finally {
            releaseConnection(request);
            closeStream(dataStream);
            closeStream(inputStream);
            closeConnectionManager();
        }
    }

    public static void releaseConnection(HttpMethod request) {
        if (request!=null) {
            request.releaseConnection();
        }
    }

    /**
     * Only 200 is accepted, so redirects and other 2xx codes fail as well; the message carries the
     * method name and the status line.
     */
    private static void checkResponseStatus(int statusCode,  HttpMethod method) throws SystemException{
        if (statusCode!=HttpStatus.SC_OK)  {
            throw new SystemException("Contentdistributor communication failed :"+method.getName()+":"+method.getStatusLine());
        }
    }

    /**
     * resolved records that at least one distributor answered the probe. This lets the error tell
     * the two cases apart: distributors were reachable but none was master, or none could be
     * reached. The last probe failure, if there was one, is attached as the cause. An empty list
     * ends in the "Unable to resolve" branch with no cause.
     */
    public static ISessionFactory createSessionFactory(HostPortList contentDistributors, boolean useSSL) throws SystemException{
        boolean resolved = false;

        Exception lastException = null;
        for (Iterator it=contentDistributors.getList().iterator(); it.hasNext();) {
            try {
                HostPortPair adr = (HostPortPair)it.next();
                if (!SessionFactory.isMaster(adr, useSSL)) {
                    resolved=true;
                } else {
                    // The search stops at the first master found; later entries are never probed.
                    return new SessionFactory(adr, useSSL);
                }
            } catch (SystemException e) {
                lastException=e;
            }
        }
        if (resolved) {
            if (lastException != null) {
                throw new SystemException("Unable to find master Contentdistributor. "
                        +"Ensure that all Contentdistributors"
                        +"in the ESP installation are listed when creating IDocumentFeeder/IContentManager. "
                        +"Currently listed:"+contentDistributors, lastException);
            }
            throw new SystemException("Unable to find master Contentdistributor. "
                    +"Ensure that all Contentdistributors"
                    +"in the ESP installation are listed when creating IDocumentFeeder/IContentManager. "
                    +"Currently listed:"+contentDistributors);


        } else {
            if (lastException != null) {
                throw new SystemException("Unable to resolve Contentdistributor "+contentDistributors, lastException);
            }
            throw new SystemException("Unable to resolve Contentdistributor "+contentDistributors);
        }
    }


    /*****
     * Helper methods
     */

    public static void closeStream(InputStream s){
        // Null is allowed so that finally blocks can pass streams that were never opened, and
        // close failures are ignored so that they cannot replace an exception that is already
        // propagating.
        if (s!=null) {
            try  {
                s.close();
            } catch (IOException e) { }
        }
    }

    public static void closeStream(OutputStream s){
        if (s!=null) {
            try  {
                s.close();
            } catch (IOException e) { }
        }
    }

    public static void closeStream(Reader s){
        if (s!=null) {
            try  {
                s.close();
            } catch (IOException e) { }
        }
    }

    /**
     * Every instance URL points at the master chosen when the factory was built.
     */
    private String createUrl(String methodName, String args){
        return createUrl(masterCd, methodName, args, useSSL);
    }


    private static String createUrl(HostPortPair cd, String methodName, String args, boolean useSSL){
        String prefix;
        if (!useSSL) { prefix = "http://"; } else { prefix = "https://"; }
        return prefix+cd.getHost()+":"+cd.getPort()+"/session_factory"+"/"+methodName+"?"+args;
    }
    private static HttpMethod createRequest(String url) {
        HttpMethod retval = new GetMethod(url);
        // Every request carries a User-Agent header that names the API and the version reported by
        // Version.getVersion.
        retval.addRequestHeader("User-Agent", "ESP Content API Java, v "+Version.getVersion().toString());
        return retval;
    }


    /**
     * Closes the common connection manager
     */
    private static void closeConnectionManager() {
        // The null check lets this run even when a previous call has already discarded the
        // manager.
        if (staticConnManager != null) {
            staticConnManager.shutdown();
        }
        staticConnManager = null;
        staticClient = null;
    }

    /**
     * Creates a common connection manager
     */
    private static void createConnectionManager() {
        // Proxy settings are applied again because each new HttpClient starts without them.
        staticConnManager = new MultiThreadedHttpConnectionManager();
        staticClient = new HttpClient(staticConnManager);
        setHttpProxy(staticClient);
    }

    /**
     * Checks for http proxy usage
     */
    public static void checkHttpProxyUsage() {
        // Clears useHttpProxy when either property is missing or blank; it never sets the flag to
        // true.
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost==null || proxyPort==null ||
                proxyHost.trim().length()<=0 || proxyPort.trim().length()<=0) {
            useHttpProxy=false;
        }
    }

    /**
     * Enables http proxy usage on a new client if enabled
     * @param client The client to set proxy settings for
     */
    public static void setHttpProxy(HttpClient client) {
        if (!useHttpProxy) return;

        try {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (proxyHost!=null && proxyPort!=null &&
                    proxyHost.trim().length()>0 && proxyPort.trim().length()>0) {

                // If http.proxyPort is not a number, parseInt throws, the catch below logs the
                // failure, and the client is left without a proxy.
                client.getHostConfiguration().setProxy(proxyHost, Integer.parseInt(proxyPort));
                FDebug.println("SessionFactory: Enabled proxy at "+proxyHost+":"+proxyPort);
            }
        } catch (NumberFormatException e) {
            FDebug.println("SessionFactory: Unable to set proxy.");
        }
    }

}
