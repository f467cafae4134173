/*
 * Runs the content manager end to end. Each test builds one through
 * ContentManagerFactory.newInstance, with a distributor list that points at the
 * ContentDistributorStub on a loopback port, and deactivates it in a finally block. The stub is
 * shared by all tests and is given one collection, news. The tests cover creation and its
 * failures, the operation ids encoded in returned batch ids, callbacks for a registered batch,
 * per-document status, and refusal of work after shutdown.
 */
package com.melvevel.esp.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvevel.esp.content.ContentManagerFactory;
import com.melvevel.esp.content.ContentOperationType;
import com.melvevel.esp.content.DocumentFactory;
import com.melvevel.esp.content.DocumentState;
import com.melvevel.esp.content.FactoryException;
import com.melvevel.esp.content.IContentCallback;
import com.melvevel.esp.content.IContentManager;
import com.melvevel.esp.content.IContentManagerFactory;
import com.melvevel.esp.content.IDocument;
import com.melvevel.esp.content.IDocumentStatus;
import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.RoutingAttributes;
import com.melvevel.esp.content.ShutdownException;
import com.melvevel.esp.content.UnknownCollectionException;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.stub.ContentDistributorStub;
import com.melvevel.esp.content.util.Pair;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The content manager jobs, through ContentManagerFactory.newInstance, against the stand-in
 * content distributor on a free loopback port.
 */
public class ContentManagerTest {

    /**
     * Shared by every test: started once before the class and stopped after it.
     */
    static ContentDistributorStub stub;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getPort.
        stub = new ContentDistributorStub(0, new String[] {"news"});
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    static IContentManager create(String distributors, String collection, IContentCallback cb) throws FactoryException {
        Properties props = new Properties();
        props.setProperty(ContentProperties.CONTENTDISTRIBUTORS_PROPERTY, distributors);
        // A null callback becomes IContentManagerFactory.NO_CALLBACK, so tests that do not watch
        // callbacks can pass null.
        return ContentManagerFactory.newInstance(props).create(collection, null, cb == null ? IContentManagerFactory.NO_CALLBACK : cb, 0);
    }

    static IContentManager create(IContentCallback cb) throws FactoryException {
        return create("127.0.0.1:" + stub.getPort(), "news", cb);
    }

    static IDocument doc(String id, String title) {
        IDocument d = DocumentFactory.newDocument(id);
        d.addElement(DocumentFactory.newElement("title", title));
        return d;
    }

    /** Returns {first, last} of a batch id "session_first_last". */
    static long[] ops(String batchId) {
        // For "s_4_6" the parts are s, 4 and 6, giving {4, 6}.
        String[] p = batchId.split("_");
        return new long[] {Long.parseLong(p[1]), Long.parseLong(p[2])};
    }

    @Test(timeout = 30000)
    public void createFindsMasterAndConfigurationAndRefusesUnknownOrUnreachable() throws Exception {
        IContentManager cm = create(null);
        try {
            // the subsystem chain came from get_system_ids, with its callbacks as suggested
            assertEquals("processing:1:0,indexing:0:1", cm.getSystemConfig().createConfigString());
        } finally {
            cm.deactivate();
        }
        try {
            // An unknown collection fails creation with a FactoryException whose cause is
            // UnknownCollectionException.
            create("127.0.0.1:" + stub.getPort(), "nosuch", null);
            fail();
        } catch (FactoryException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof UnknownCollectionException);
        }
        // Binds a free port and closes it at once, so nothing listens there and creating against
        // it must fail.
        ServerSocket s = new ServerSocket(0);
        int dead = s.getLocalPort();
        s.close();
        try {
            create("127.0.0.1:" + dead, "news", null);
            fail();
        } catch (FactoryException e) {
        }
    }

    @Test(timeout = 30000)
    public void addUpdateRemoveAndSubmitGiveConsecutiveOperationIds() throws Exception {
        IContentManager cm = create(null);
        try {
            long[] a = ops(cm.addContents(Arrays.asList(new Object[] {doc("a1", "A"), doc("a2", "B")})));
            // Two documents added together take two consecutive ids, so last minus first is 1.
            assertEquals(1, a[1] - a[0]);
            long[] u = ops(cm.updateContent(doc("a1", "A2")));
            RoutingAttributes routing = new RoutingAttributes();
            routing.add("site", "east");
            long[] r = ops(cm.removeContent("a2", routing));
            List batch = new ArrayList();
            batch.add(new Pair(ContentOperationType.ADD, doc("a3", "C")));
            batch.add(new Pair(ContentOperationType.UPDATE, doc("a3", "C2")));
            batch.add(new Pair(ContentOperationType.REMOVE, "a1"));
            long[] s = ops(cm.submitContentOperations(batch));
            // Worked case: if the add got 1 and 2, the update gets 3, the remove 4, and the
            // three-operation submit 5 to 7; a single-document call has equal first and last ids.
            assertEquals(Arrays.toString(new long[] {a[1] + 1, a[1] + 1, a[1] + 2, a[1] + 2, a[1] + 3, a[1] + 5}),
                    Arrays.toString(new long[] {u[0], u[1], r[0], r[1], s[0], s[1]}));
            // a3 was added and then updated, a1 was removed in the batch and a2 earlier, so only
            // a3 remains.
            assertTrue(cm.hasContent("a3"));
            assertFalse(cm.hasContent("a1"));
            assertFalse(cm.hasContent("a2"));
            try {
                // A REMOVE pair must carry a document id; a whole document in its place is refused
                // with IllegalArgumentException.
                cm.submitContentOperations(Collections.singletonList(new Pair(ContentOperationType.REMOVE, doc("x", "X"))));
                fail();
            } catch (IllegalArgumentException e) {
            }
        } finally {
            cm.deactivate();
        }
    }

    @Test(timeout = 30000)
    public void registeredBatchGetsSecuredAndCompletedCallbacks() throws Exception {
        final List calls = Collections.synchronizedList(new ArrayList());
        IContentCallback cb = new IContentCallback() {
            public void secured(String batchId, String subsystem, boolean ok, IStatus st) {
                calls.add(new Object[] {"secured " + batchId + " " + subsystem + " " + ok, st});
            }
            public void completed(String batchId, String subsystem, boolean ok, IStatus st) {
                calls.add(new Object[] {"completed " + batchId + " " + subsystem + " " + ok, st});
            }
            public void lost(String batchId, String subsystem, IStatus st) {
                calls.add(new Object[] {"lost " + batchId + " " + subsystem, st});
            }
        };
        IContentManager cm = create(cb);
        try {
            cm.setCallbackPollInterval(50);
            cm.registerForCallbacks(true);
            List batch = new ArrayList();
            batch.add(new Pair(ContentOperationType.ADD, doc("c1", "C")));
            batch.add(new Pair(ContentOperationType.UPDATE, doc("missing", "M")));
            String id = cm.submitContentOperations(batch);
            // The batch id returned by submit ties the callbacks to this batch, and each recorded
            // string includes it.
            cm.registerBatchForCallbacks(id);
            cm.waitForCompletion();
            // The batch leaves the active list before its final callback is handed over.
            assertFalse(calls.isEmpty());
            // waitForCompletion may return before the completed callback is handed over, so this
            // waits for the second entry; the test timeout bounds the loop.
            while (calls.size() < 2)
                Thread.sleep(10);
            // Exactly two calls, one secured and one completed, and no lost.
            assertEquals(2, calls.size());
            Object[] sec = (Object[]) calls.get(0);
            Object[] com = (Object[]) calls.get(1);
            // processing's secured callback is unsuccessful and carries one error, naming missing,
            // the document updated without having been added.
            assertEquals("secured " + id + " processing false", sec[0]);
            Collection errs = ((IStatus) sec[1]).getDocumentErrors();
            assertEquals(1, errs.size());
            assertEquals("missing", ((DocumentError) errs.iterator().next()).getDocumentId());
            // indexing reports completed with ok true, and its status is flagged as the final
            // callback.
            assertEquals("completed " + id + " indexing true", com[0]);
            assertTrue(((IStatus) com[1]).isFinalCallback());
        } finally {
            cm.deactivate();
        }
    }

    @Test(timeout = 30000)
    public void contentStatusFollowsAddAndRemove() throws Exception {
        IContentManager cm = create(null);
        try {
            assertFalse(cm.hasContent("s1"));
            cm.addContent(doc("s1", "S"));
            assertTrue(cm.hasContent("s1"));
            // The collection form returns two entries for s1; the per-subsystem form picks the one
            // for indexing.
            assertEquals(2, cm.getContentStatus("s1").size());
            IDocumentStatus st = cm.getContentStatus("s1", "indexing");
            // Either state is accepted, since indexing may not have completed when the status is
            // read.
            assertTrue(st.getState() == DocumentState.SECURED || st.getState() == DocumentState.COMPLETED);
            cm.removeContent("s1");
            assertFalse(cm.hasContent("s1"));
            // After removal the status collection is empty rather than null.
            assertTrue(cm.getContentStatus("s1").isEmpty());
        } finally {
            cm.deactivate();
        }
    }

    @Test(timeout = 30000)
    public void shutdownRefusesFurtherWork() throws Exception {
        IContentManager cm = create(null);
        try {
            // The flag is set as soon as shutdown returns; deactivate still runs in finally.
            cm.shutdown();
            assertTrue(cm.getShutdownFlag());
            try {
                // An add after shutdown is refused with ShutdownException.
                cm.addContent(doc("z1", "Z"));
                fail();
            } catch (ShutdownException e) {
            }
        } finally {
            cm.deactivate();
        }
    }
}
