/*
 * Feeds documents through a feeder connected to a local ContentDistributorStub and checks the
 * lines a Recorder hears. Three phases run in order, each ended by waitForCompletion and a take:
 * five operations that all succeed, a failing update beside a good add while a timed add meets the
 * size limit, and two updates of the removed b before a timed add under a zero limit. The status
 * report is checked after the first two phases.
 */
package com.melvevel.esp.content.feeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvevel.esp.content.DocumentFactory;
import com.melvevel.esp.content.IDocument;
import com.melvevel.esp.content.IDocumentCallback;
import com.melvevel.esp.content.IDocumentFeeder;
import com.melvevel.esp.content.IDocumentFeederStatus;
import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.TimeoutException;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.stub.ContentDistributorStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class DocumentFeederTest {

    /** Records what the feeder tells its client, one line per document. */
    static class Recorder implements IDocumentCallback {
        /**
         * Swapped for a new list by take; the callbacks and take share the Recorder lock, so no
         * line falls between the old and the new list.
         */
        List heard = new ArrayList();

        public synchronized void successful(long opId, String docId, Collection finalSubsystems, Collection warnings) {
            heard.add("ok " + opId + " " + docId + " " + finalSubsystems);
        }

        public synchronized void failed(long opId, String docId, String subsystem, IStatus status) {
            // Only the first document error is recorded, so each expected failure line names
            // exactly one suggested action.
            DocumentError e = (DocumentError) status.getDocumentErrors().iterator().next();
            heard.add("failed " + opId + " " + docId + " " + subsystem + " " + e.getSuggestedAction());
        }

        synchronized List take() {
            List ret = heard;
            heard = new ArrayList();
            return ret;
        }
    }

    /**
     * The test fails if it runs past 60 seconds, for example when waitForCompletion never returns.
     */
    @Test(timeout = 60000)
    public void feedsThroughTheDistributor() throws Exception {
        ContentDistributorStub stub = new ContentDistributorStub(0, new String[] {"news"});
        IDocumentFeeder feeder = null;
        try {
            Properties p = new Properties();
            // The distributor address is built from the port the ContentDistributorStub reports,
            // not from a fixed number.
            p.setProperty("com.melvevel.esp.content.http.contentdistributors", "127.0.0.1:" + stub.getPort());
            Recorder cb = new Recorder();
            feeder = new DocumentFeederFactory(p).createDocumentFeeder("news", null, cb);
            feeder.setCallbackPollInterval(50);
            // Set to 1 second in the second phase, where the test relies on a batch that is still
            // filling.
            feeder.setBatchSubmissionTimeoutSec(0);

            IDocument a = DocumentFactory.newDocument("a");
            a.addElement(DocumentFactory.newElement("title", "Alpha"));
            // Elements holding string, integer, float, boolean and list values are all expected to
            // feed without error.
            a.addElement(DocumentFactory.newElement("count", Integer.valueOf(3)));
            a.addElement(DocumentFactory.newElement("score", Float.valueOf(0.5f)));
            a.addElement(DocumentFactory.newElement("draft", Boolean.TRUE));
            a.addElement(DocumentFactory.newElement("tags", Arrays.asList(new String[] {"x", "y"})));
            IDocument b = DocumentFactory.newDocument("b");
            b.addElement(DocumentFactory.newElement("title", "Beta"));
            // c has no elements and is still expected to succeed.
            IDocument c = DocumentFactory.newDocument("c");
            IDocument a2 = DocumentFactory.newDocument("a");
            a2.addElement(DocumentFactory.newElement("title", "Alpha 2"));

            long addA = feeder.addDocument(a);
            long addB = feeder.addDocument(b);
            long addC = feeder.addDocument(c);
            // both wait behind the add on their id; the stand-in fails an update of a document it lacks
            long updA = feeder.updateDocument(a2);
            long remB = feeder.removeDocument("b");
            feeder.waitForCompletion();

            List heard = cb.take();
            assertEquals(5, heard.size());
            String okA = "ok " + addA + " a [indexing]", okB = "ok " + addB + " b [indexing]";
            String okUpdA = "ok " + updA + " a [indexing]", okRemB = "ok " + remB + " b [indexing]";
            // containsAll is used because callbacks for different ids may arrive in any order;
            // only the order within each id is checked next.
            assertTrue(heard.containsAll(Arrays.asList(new String[] {okA, okB, "ok " + addC + " c [indexing]", okUpdA, okRemB})));
            assertTrue(heard.indexOf(okA) < heard.indexOf(okUpdA) && heard.indexOf(okB) < heard.indexOf(okRemB));
            IDocumentFeederStatus report = feeder.getStatusReport();
            // None of the five operations should leave an error or a warning in the report.
            assertFalse(report.hasDocumentErrors() || report.hasDocumentWarnings());

            // b is gone: the distributor fails an update of it, which is reported, not retried;
            // d, in the same batch, still completes
            feeder.setBatchSubmissionTimeoutSec(1);
            long updB = feeder.updateDocument(b, 1000);
            long addD = feeder.addDocument(DocumentFactory.newDocument("d"));
            // the batch fills for a second, so its size is still active: a timed add times out
            feeder.setActiveDocumentsLimitMB(0);
            try {
                // Expected to throw TimeoutException after 100 ms; fail is reached only if the add
                // returns.
                feeder.addDocument(c, 100);
                fail();
            } catch (TimeoutException e) {
            }
            feeder.setActiveDocumentsLimitMB(100);
            feeder.waitForCompletion();
            // Comparing whole lists checks the order too, and shows that the timed-out add of c
            // produced no callback.
            assertEquals(Arrays.asList(new String[] {"failed " + updB + " b processing " + Action.DROP,
                    "ok " + addD + " d [indexing]"}), cb.take());
            report = feeder.getStatusReport();
            assertEquals(1, report.numDocumentErrors());
            assertEquals("b", ((DocumentError) report.getDocumentErrors().get(Long.valueOf(updB))).getDocumentId());
            // This second report is expected empty, so fetching a report takes its errors with it.
            assertFalse(feeder.getStatusReport().hasDocumentErrors());

            // the second update of the gone b waits behind the first and fails with it, which
            // frees its size: a timed add under the smallest limit still goes through
            long updB1 = feeder.updateDocument(b);
            long updB2 = feeder.updateDocument(b);
            feeder.waitForCompletion();
            // The two failures differ: the first reports processing with DROP, the second
            // ContentAPI with RESUBMIT.
            assertEquals(Arrays.asList(new String[] {"failed " + updB1 + " b processing " + Action.DROP,
                    "failed " + updB2 + " b ContentAPI " + Action.RESUBMIT}), cb.take());
            feeder.setActiveDocumentsLimitMB(0);
            // No TimeoutException is expected here, unlike the timed add of c in the second phase.
            long addE = feeder.addDocument(DocumentFactory.newDocument("e"), 1000);
            feeder.setActiveDocumentsLimitMB(3000);
            assertEquals(3000, feeder.getActiveDocumentsLimitMB());
            feeder.waitForCompletion();
            assertEquals(Arrays.asList(new String[] {"ok " + addE + " e [indexing]"}), cb.take());
        } finally {
            if (feeder != null) {
                // feeder is null if construction threw; the ContentDistributorStub is stopped
                // whether or not a feeder was created.
                feeder.shutdown();
                feeder.deactivate();
            }
            stub.stop();
        }
    }
}
