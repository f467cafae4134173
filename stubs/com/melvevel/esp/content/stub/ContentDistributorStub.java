package com.melvevel.esp.content.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import no.zenlara.messages.documentmessages.DocumentmessagesMessageFactory;
import no.zenlara.messages.documentmessages.IDocument;
import no.zenlara.messages.documentmessages.IDocumentId;
import no.zenlara.messages.documentmessages.IDocumentStatusset;
import no.zenlara.messages.documentmessages.IError;
import no.zenlara.messages.documentmessages.IKeyValuePair;
import no.zenlara.messages.documentmessages.IOperationSet;
import no.zenlara.messages.documentmessages.IOperationStatusInfo;
import no.zenlara.messages.documentmessages.IOperationStatusInfoSet;
import no.zenlara.messages.documentmessages.IPartialUpdateOperation;
import no.zenlara.messages.documentmessages.IRemoveOperation;
import no.zenlara.messages.documentmessages.IUpdateOperation;
import no.zenlara.messages.documentmessages.Packer;
import no.zenlara.messages.documentmessages.action;
import no.zenlara.messages.documentmessages.operation_state;

/**
 * Stand-in for the search platform's content distributor, which cannot be had outside the
 * platform: a small HTTP server on a loopback port that speaks the protocol the content API's
 * SessionFactory and Session use, and does the work in memory. It serves the collections it is
 * given, opens sessions, gives each processed operation an id, applies add, partial update and
 * remove to the documents it holds, and reports operation statuses for each subsystem of its chain
 * (secured in the process reply, completed by the next poll_callbacks) and document statuses.
 * <p>
 * Usage: <code>ContentDistributorStub PORT COLLECTION...</code> (port 0 picks a free one).
 */
public final class ContentDistributorStub implements HttpHandler {

    /** The subsystem chain, in processing order. The first one reports document errors. */
    public static final String[] SUBSYSTEMS = {"processing", "indexing"};
    /** The chain as get_system_ids gives it: each subsystem with its secured and completed flags. */
    public static final String SYSTEM_IDS = "processing:1:0,indexing:0:1";
    /** Process timeout, in seconds, handed out with each session. */
    static final int TIMEOUT = 30;

    private HttpServer server;
    private HashMap collections = new HashMap(); // name -> (document id -> Doc)
    private HashMap sessions = new HashMap(); // Integer -> Sess
    private int nextSessionId = 1;
    private long nextOpId = 1;

    /** One session: its collection, its processed batches and those not yet polled as completed. */
    static final class Sess {
        String collection;
        ArrayList batches = new ArrayList();
        ArrayList pending = new ArrayList();
        Sess(String collection) { this.collection = collection; }
    }

    /** A processed batch: its operation ids, their documents, subsystem path, state and errors. */
    static final class Batch {
        long first, last;
        String[] docIds;
        List path;
        operation_state state = operation_state.SECURED;
        ArrayList errors = new ArrayList();
    }

    /** A held document and the operation that last changed it. */
    static final class Doc {
        IDocument doc;
        int sessionId;
        long opId;
        Batch batch;
        int modified;
    }

    public ContentDistributorStub(int port, String[] collectionNames) throws IOException {
        for (int i = 0; i < collectionNames.length; i++) {
            collections.put(collectionNames[i], new HashMap());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: ContentDistributorStub PORT COLLECTION...");
            System.exit(2);
        }
        ContentDistributorStub stub = new ContentDistributorStub(Integer.parseInt(args[0]),
                Arrays.asList(args).subList(1, args.length).toArray(new String[0]));
        System.out.println("Content distributor stand-in on 127.0.0.1:" + stub.getPort() + " serving "
                + stub.collections.keySet());
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            HashMap q = query(ex.getRequestURI().getRawQuery());
            DataInputStream in = new DataInputStream(ex.getRequestBody());
            if (path.equals("/is_master")) {
                text(out, "1");
            } else if (path.equals("/session_factory/create") || path.equals("/session_factory/recreate")) {
                createSession(q, out);
            } else if (path.equals("/get_document_status")) {
                documentStatus(in, out);
            } else if (path.startsWith("/session/") || path.equals("/session_factory/close")) {
                // The session id comes first in a POST body, in the query otherwise.
                int id = ex.getRequestMethod().equals("POST") ? in.readInt()
                        : Integer.parseInt((String) q.get("session_id"));
                Sess s = (Sess) sessions.get(Integer.valueOf(id));
                String m = path.substring(path.lastIndexOf('/') + 1);
                if (m.equals("ping")) {
                    text(out, s != null ? "1" : "0");
                } else if (s == null) {
                    error(out, "no_such_session", "No session " + id);
                } else if (m.equals("close")) {
                    sessions.remove(Integer.valueOf(id));
                    text(out, "0");
                } else if (m.equals("process")) {
                    process(id, s, in, out);
                } else if (m.equals("poll_callbacks")) {
                    ArrayList done = new ArrayList();
                    for (Iterator it = s.pending.iterator(); it.hasNext();) {
                        Batch b = (Batch) it.next();
                        done.addAll(infos(b, b.first, b.last, operation_state.COMPLETED, true));
                    }
                    s.pending.clear();
                    out.write('0');
                    Packer.getInstance().writeTo(DocumentmessagesMessageFactory.createOperationStatusInfoSet(done), out);
                } else if (m.equals("get_system_ids")) {
                    text(out, "0\n" + SYSTEM_IDS);
                } else if (m.equals("get_last_operation_id")) {
                    String sub = (String) q.get("subsystem");
                    if (!Arrays.asList(SUBSYSTEMS).contains(sub)) {
                        error(out, "format_error", "Unknown subsystem " + sub);
                    } else {
                        long last = 0;
                        for (Iterator it = s.batches.iterator(); it.hasNext();) {
                            Batch b = (Batch) it.next();
                            if (b.path.contains(sub)) last = Math.max(last, b.last);
                        }
                        text(out, "0\nlast_op_id=" + last);
                    }
                } else if (m.equals("get_status")) {
                    long op = in.readLong();
                    IDocumentId docId = Packer.getInstance().readDocumentId(in);
                    String held = null;
                    for (Iterator it = s.batches.iterator(); it.hasNext();) {
                        Batch b = (Batch) it.next();
                        if (op >= b.first && op <= b.last) held = b.docIds[(int) (op - b.first)];
                    }
                    if (held != null && !held.equals(docId.getId())) {
                        error(out, "format_error", "Operation " + op + " is not on document " + docId.getId());
                    } else {
                        statusRange(s, op, op, out);
                    }
                } else if (m.equals("get_status_range")) {
                    statusRange(s, Long.parseLong((String) q.get("first_op_id")),
                            Long.parseLong((String) q.get("last_op_id")), out);
                } else {
                    code = 404;
                }
            } else {
                code = 404;
            }
        } catch (Exception e) {
            out.reset();
            error(out, "format_error", String.valueOf(e));
        }
        byte[] body = out.toByteArray();
        ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private void createSession(HashMap q, ByteArrayOutputStream out) throws IOException {
        String collection = (String) q.get("collection");
        if (!collections.containsKey(collection)) {
            error(out, "unknown_collection_error", "Unknown collection: " + collection);
            return;
        }
        int id;
        if (q.containsKey("session_id")) {
            // recreate keeps the session, and its batches, under the same id
            id = Integer.parseInt((String) q.get("session_id"));
            nextSessionId = Math.max(nextSessionId, id + 1);
        } else {
            id = nextSessionId++;
        }
        Integer key = Integer.valueOf(id);
        Sess s = (Sess) sessions.get(key);
        if (s == null || !s.collection.equals(collection)) sessions.put(key, new Sess(collection));
        text(out, "0\nhost=" + server.getAddress().getAddress().getHostAddress() + "\nport=" + getPort()
                + "\nsession_id=" + id + "\ntimeout=" + TIMEOUT);
    }

    /**
     * Applies the operations to the session's collection, numbering them from the next free
     * operation id, and answers with the secured statuses. The completed ones wait for a poll.
     */
    private void process(int sessionId, Sess s, DataInputStream in, ByteArrayOutputStream out) throws IOException {
        IOperationSet ops = Packer.getInstance().readOperationSet(in);
        List finals = Packer.getInstance().readSubsystemIdSet(in).getIds();
        if (ops.getOperations().isEmpty()) {
            error(out, "format_error", "Empty operation set");
            return;
        }
        Batch b = new Batch();
        // The path ends at the furthest subsystem named by the caller, or runs the whole chain.
        int end = finals.isEmpty() ? SUBSYSTEMS.length : 0;
        for (int i = 0; i < SUBSYSTEMS.length; i++) {
            if (finals.contains(SUBSYSTEMS[i])) end = i + 1;
        }
        if (end == 0) {
            error(out, "format_error", "Unknown subsystems " + finals);
            return;
        }
        b.path = Arrays.asList(SUBSYSTEMS).subList(0, end);
        b.first = nextOpId;
        b.last = nextOpId + ops.getOperations().size() - 1;
        b.docIds = new String[ops.getOperations().size()];
        nextOpId = b.last + 1;
        HashMap docs = (HashMap) collections.get(s.collection);
        long op = b.first;
        for (Iterator it = ops.getOperations().iterator(); it.hasNext(); op++) {
            Object o = it.next();
            IDocument d = null;
            String id;
            if (o instanceof IUpdateOperation) {
                d = ((IUpdateOperation) o).getDoc();
                id = d.getDocId().getId();
            } else if (o instanceof IPartialUpdateOperation) {
                IDocument upd = ((IPartialUpdateOperation) o).getDoc();
                id = upd.getDocId().getId();
                Doc held = (Doc) docs.get(id);
                if (held == null) {
                    b.errors.add(DocumentmessagesMessageFactory.createUnknownDocument(1, action.DROP,
                            "Unknown document " + id, SUBSYSTEMS[0], sessionId, op));
                } else {
                    // attributes named in the update replace the held ones of the same key
                    d = DocumentmessagesMessageFactory.createDocument(held.doc.getDocId(), merge(held.doc, upd));
                }
            } else if (o instanceof IRemoveOperation) {
                id = ((IRemoveOperation) o).getDocId().getId();
                docs.remove(id);
            } else {
                throw new IOException("Unsupported operation " + o.getClass().getName());
            }
            b.docIds[(int) (op - b.first)] = id;
            if (d != null) {
                Doc held = new Doc();
                held.doc = d;
                held.sessionId = sessionId;
                held.opId = op;
                held.batch = b;
                held.modified = (int) (System.currentTimeMillis() / 1000);
                docs.put(id, held);
            }
        }
        s.batches.add(b);
        ArrayList secured = infos(b, b.first, b.last, operation_state.SECURED, true);
        s.pending.add(b);
        out.write('0');
        new DataOutputStream(out).writeLong(b.first);
        Packer.getInstance().writeTo(DocumentmessagesMessageFactory.createOperationStatusInfoSet(secured), out);
    }

    private static ArrayList merge(IDocument held, IDocument upd) {
        ArrayList attrs = new ArrayList(held.getDocumentAttributes());
        for (Iterator it = upd.getDocumentAttributes().iterator(); it.hasNext();) {
            IKeyValuePair kv = (IKeyValuePair) it.next();
            for (Iterator old = attrs.iterator(); old.hasNext();) {
                if (((IKeyValuePair) old.next()).getKey().equals(kv.getKey())) old.remove();
            }
            attrs.add(kv);
        }
        return attrs;
    }

    /**
     * One status per subsystem on the batch's path (if callback, only those whose flag in
     * SYSTEM_IDS gives that state) for the operations first..last of it, with the errors of the
     * subsystem that found them. Completed statuses mark the batch completed.
     */
    private static ArrayList infos(Batch b, long first, long last, operation_state state, boolean callback) {
        if (state == operation_state.COMPLETED) b.state = state;
        ArrayList ret = new ArrayList();
        for (Iterator it = b.path.iterator(); it.hasNext();) {
            String sub = (String) it.next();
            int flag = SYSTEM_IDS.indexOf(sub + ":") + sub.length() + (state == operation_state.SECURED ? 1 : 3);
            if (callback && SYSTEM_IDS.charAt(flag) != '1') continue;
            ArrayList errs = new ArrayList();
            for (Iterator e = b.errors.iterator(); e.hasNext();) {
                IError err = (IError) e.next();
                if (err.getSubsystem().equals(sub) && err.getOperationId() >= first && err.getOperationId() <= last) errs.add(err);
            }
            ret.add(DocumentmessagesMessageFactory.createOperationStatusInfo(first, last, state, sub, errs, new ArrayList()));
        }
        return ret;
    }

    private void statusRange(Sess s, long first, long last, ByteArrayOutputStream out) throws IOException {
        ArrayList all = new ArrayList();
        for (Iterator it = s.batches.iterator(); it.hasNext();) {
            Batch b = (Batch) it.next();
            if (b.first <= last && b.last >= first) {
                all.addAll(infos(b, Math.max(first, b.first), Math.min(last, b.last), b.state, false));
            }
        }
        out.write('0');
        Packer.getInstance().writeTo(DocumentmessagesMessageFactory.createOperationStatusInfoSet(all), out);
    }

    /** Body: the collection name and a newline, then the packed document id. */
    private void documentStatus(DataInputStream in, ByteArrayOutputStream out) throws IOException {
        ByteArrayOutputStream name = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) name.write(c);
        String collection = name.toString("UTF-8");
        IDocumentId docId = Packer.getInstance().readDocumentId(in);
        HashMap docs = (HashMap) collections.get(collection);
        if (docs == null) {
            error(out, "unknown_collection_error", "Unknown collection: " + collection);
            return;
        }
        IDocumentStatusset set = DocumentmessagesMessageFactory.createDocumentStatusset();
        Doc d = (Doc) docs.get(docId.getId());
        if (d != null) {
            for (Iterator it = d.batch.path.iterator(); it.hasNext();) {
                set.addToDocuments(DocumentmessagesMessageFactory.createDocumentStatus(d.sessionId, d.opId,
                        (String) it.next(), d.batch.state, d.modified, d.doc.getDocId()));
            }
        }
        out.write('0');
        Packer.getInstance().writeTo(set, out);
    }

    private static HashMap query(String raw) throws IOException {
        HashMap q = new HashMap();
        if (raw == null) return q;
        String[] parts = raw.split("&");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) q.put(parts[i].substring(0, eq), URLDecoder.decode(parts[i].substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void text(ByteArrayOutputStream out, String s) throws IOException {
        out.write((s + "\n").getBytes("UTF-8"));
    }

    private static void error(ByteArrayOutputStream out, String type, String message) throws IOException {
        text(out, "1\ntype=" + type + "\nmessage=" + message);
    }
}
