package com.melvevel.esp.content.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Reads the text parts of the Contentdistributor's replies.
 * <p>
 * A reply body starts with a status line whose first character is the status:
 * '0' ok, '1' failed (is_master and ping answer '1' for yes). The caller reads
 * the status line; this class reads what follows it:
 * <ul>
 * <li>key/value lines, one <code>key=value</code> per line, split at the first
 * '=', key and value trimmed (e.g. <code>host=localhost</code>,
 * <code>port=16100</code>, <code>session_id=7</code>, <code>timeout=45</code>,
 * <code>last_op_id=12</code>). Lines without '=' (an empty rest of the status
 * line, blank lines) are skipped.</li>
 * <li>the error block after a failed status line: the key/value lines
 * <code>type=ERRORTYPE</code> and <code>message=TEXT</code>, e.g.
 * <pre>
 * 1
 * type=unknown_collection_error
 * message=Unknown collection: news
 * </pre></li>
 * </ul>
 * Lines end with "\n" (or "\r\n").
 */
final class HttpParser {

    private HttpParser() {
    }

    /**
     * Reads key/value lines until count pairs are read or the stream ends.
     * 
     * @param count
     *            the number of pairs expected
     * @param in
     *            the reply, positioned after the status byte or line
     * @return the values by key (String to String)
     * @throws IOException
     *             if reading fails
     */
    public static HashMap parseLines(int count, Reader in) throws IOException {
        BufferedReader reader = (in instanceof BufferedReader) ? (BufferedReader) in
                : new BufferedReader(in);
        HashMap vals = new HashMap();
        String line;
        while (vals.size() < count && (line = reader.readLine()) != null) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                vals.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return vals;
    }

    /**
     * Reads the error block that follows a failed status line.
     * 
     * @param in
     *            the reply, positioned after the status line
     * @return the error; its type and message are null if not in the block
     * @throws IOException
     *             if reading fails
     */
    public static ErrorMessage parseErrors(Reader in) throws IOException {
        HashMap vals = parseLines(2, in);
        return new ErrorMessage((String) vals.get("type"), (String) vals.get("message"));
    }
}
