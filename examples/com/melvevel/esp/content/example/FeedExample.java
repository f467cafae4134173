/*
 * Feeds a short series of document operations to one collection and prints what comes back. The
 * distributor address goes into properties, and a feeder is built with a callback that prints each
 * finished operation. Adds, updates and a remove are then queued, and each returned operation id
 * is printed as it is queued. The callback later names the same ids, so the two kinds of output
 * line can be paired. It waits for every operation to finish before reading the status report and
 * stopping the feeder.
 */
package com.melvevel.esp.content.example;

import com.melvevel.esp.content.DocumentFactory;
import com.melvevel.esp.content.IDocument;
import com.melvevel.esp.content.IDocumentCallback;
import com.melvevel.esp.content.IDocumentFeeder;
import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.feeding.DocumentFeederFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

/**
 * Feeds a few documents to a content distributor and prints what the callback hears.
 * <p>
 * Usage: <code>FeedExample HOST:PORT COLLECTION</code>
 */
public class FeedExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: FeedExample HOST:PORT COLLECTION");
            // Exit status 2 marks wrong usage, so args[0] and args[1] are only read when both
            // exist.
            System.exit(2);
        }
        Properties props = new Properties();
        props.setProperty("com.melvevel.esp.content.http.contentdistributors", args[0]);

        IDocumentCallback callback = new IDocumentCallback() {
            public void successful(long operationId, String documentId, Collection finalSubsystems, Collection warnings) {
                System.out.println("operation " + operationId + " on " + documentId + ": done in " + finalSubsystems
                        + (warnings.isEmpty() ? "" : ", warnings " + warnings));
            }

            public void failed(long operationId, String documentId, String subsystem, IStatus status) {
                System.out.println("operation " + operationId + " on " + documentId + ": failed in " + subsystem
                        + ": " + status.getDocumentErrors());
            }
        };
        // Null properties leave the factory's own, which already hold the distributor address.
        IDocumentFeeder feeder = new DocumentFeederFactory(props).createDocumentFeeder(args[1], null, callback);
        feeder.setCallbackPollInterval(200);
        feeder.setBatchSubmissionTimeoutSec(1);

        IDocument doc = DocumentFactory.newDocument("doc1");
        doc.addElement(DocumentFactory.newElement("title", "First document"));
        doc.addElement(DocumentFactory.newElement("size", Integer.valueOf(42)));
        // A Collection of String is one of the value types IElement allows.
        doc.addElement(DocumentFactory.newElement("tags", Arrays.asList(new String[] {"red", "green"})));
        System.out.println("add doc1: operation " + feeder.addDocument(doc));

        doc = DocumentFactory.newDocument("doc2");
        doc.addElement(DocumentFactory.newElement("title", "Second document"));
        System.out.println("add doc2: operation " + feeder.addDocument(doc));

        // A fresh document with the same id, so the update carries only the new title.
        doc = DocumentFactory.newDocument("doc1");
        doc.addElement(DocumentFactory.newElement("title", "First document, updated"));
        System.out.println("update doc1: operation " + feeder.updateDocument(doc));
        System.out.println("remove doc2: operation " + feeder.removeDocument("doc2"));

        doc = DocumentFactory.newDocument("doc3");
        doc.addElement(DocumentFactory.newElement("title", "Never added"));
        System.out.println("update doc3: operation " + feeder.updateDocument(doc));

        // Waiting first lets every callback fire and every error reach the report read next.
        feeder.waitForCompletion();
        System.out.println("errors: " + feeder.getStatusReport().getDocumentErrors());
        feeder.shutdown();
        feeder.deactivate();
    }
}
