/*
 * Exercises SessionFactory and its sessions over HTTP against a com.sun.net.httpserver server on a
 * free loopback port, started and stopped around each test. Each reply body is looked up by
 * request path in bodies, so a test sets the bodies first and then calls the factory or session. A
 * body is a status line, 0 for success or 1 for an error, followed by key=value lines; an error
 * block gives a type and a message.
 */
package com.melvevel.esp.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import com.melvevel.esp.content.UnknownCollectionException;
import com.melvevel.esp.content.util.HostPortList;
import com.melvevel.esp.content.util.HostPortPair;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import no.zenlara.messages.documentmessages.DocumentmessagesMessageFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SessionFactory against a loopback server that answers each path with a fixed body.
 */
public class SessionFactoryTest {

    private HttpServer server;
    /**
     * Maps each request path to its reply text; each test fills it before the request it answers.
     */
    private HashMap bodies = new HashMap();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Only the path is used, not the query, so all calls to one endpoint get the same
                // body.
                byte[] body = ((String) bodies.get(ex.getRequestURI().getPath())).getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Address of this test's server, used as the only distributor or as a session host.
     */
    private HostPortPair self() {
        return new HostPortPair("127.0.0.1", server.getAddress().getPort());
    }

    /**
     * A free port whose socket is already closed, so nothing accepts connections on it.
     */
    private static HostPortPair closedPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return new HostPortPair("127.0.0.1", s.getLocalPort());
    }

    @Test
    public void createReadsStatusAndErrorBlocks() throws Exception {
        SessionFactory factory = new SessionFactory(self(), false);
        // Status 0, then the session fields; getSessionId returns the session_id value, 7.
        bodies.put("/session_factory/create", "0\nhost=127.0.0.1\nport=16100\nsession_id=7\ntimeout=45\n");
        ISession session = factory.create("news", 0);
        assertEquals(7, session.getSessionId());
        session.closeConnections();

        // The type unknown_collection_error becomes UnknownCollectionException.
        bodies.put("/session_factory/create", "1\ntype=unknown_collection_error\nmessage=Unknown collection: news\n");
        try {
            factory.create("news", 0);
            fail();
        } catch (UnknownCollectionException e) {
        }
        // Any other type becomes SystemException; the message value keeps everything after the
        // first '=' of its line, so busy=yes survives.
        bodies.put("/session_factory/create", "1\ntype=no_resources\nmessage=busy=yes\n");
        try {
            factory.create("news", 0);
            fail();
        } catch (SystemException e) {
            // The exception message ends in type, colon, message text.
            assertTrue(e.getMessage(), e.getMessage().endsWith("no_resources:busy=yes"));
        }
        // a status error block is read from the stream past the status byte, by both forms
        int port = server.getAddress().getPort();
        // The session's host and port point back at this server, so its status calls are answered
        // by the bodies set below.
        bodies.put("/session_factory/create", "0\nhost=127.0.0.1\nport=" + port + "\nsession_id=8\n");
        session = factory.create("news", 0);
        bodies.put("/session/get_status", "1\ntype=no_such_session\nmessage=gone\n");
        bodies.put("/session/get_status_range", "1\ntype=no_such_session\nmessage=gone\n");
        try {
            session.getStatus(1, DocumentmessagesMessageFactory.createDocumentId("a"));
            fail();
        } catch (SystemException e) {
            // For a session call, the exception message is the error type alone.
            assertEquals("no_such_session", e.getMessage());
        }
        try {
            session.getStatus(1, 2);
            fail();
        } catch (SystemException e) {
            assertEquals("no_such_session", e.getMessage());
        }
        session.closeConnections();
        factory.closeConnections();

        // get_last_operation_id: the reader starts right after the status byte.
        HashMap vals = HttpParser.parseLines(1, new StringReader("\nlast_op_id=12\n"));
        assertEquals("12", vals.get("last_op_id"));
    }

    @Test
    public void distributorListFindsMasterOrFails() throws Exception {
        // With only a closed port in the list, no distributor answers, and creation fails with
        // Unable to resolve.
        HostPortPair closed = closedPort();
        ArrayList list = new ArrayList();
        list.add(closed);
        try {
            SessionFactory.createSessionFactory(new HostPortList(list), false);
            fail();
        } catch (SystemException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to resolve"));
        }
        // is_master answering 0 leaves the reachable distributor as a non-master, so with no
        // master the message is Unable to find master.
        bodies.put("/is_master", "0\n");
        list.add(self());
        try {
            SessionFactory.createSessionFactory(new HostPortList(list), false);
            fail();
        } catch (SystemException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to find master"));
        }
        // Once the live distributor answers 1 it is taken as master, and its
        // session_factory/create reply supplies session id 3; the closed port earlier in the list
        // is passed over.
        bodies.put("/is_master", "1\n");
        bodies.put("/session_factory/create", "0\nhost=127.0.0.1\nport=1\nsession_id=3\n");
        ISessionFactory factory = SessionFactory.createSessionFactory(new HostPortList(list), false);
        assertEquals(3, factory.create("news", 0).getSessionId());
        factory.closeConnections();
    }
}
