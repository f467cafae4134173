/*
 * Carries a node-selection string for an internal partial update and converts it to and from a
 * length-prefixed UTF-8 wire form, to XML, and to a visitor call pair. writeObject emits the
 * REMOVE_NODES code and then the string. The DataInputStream constructor expects the code to be
 * consumed already, lets the superclass read its part, and then readObject reads the string.
 * Equality and hashing depend on node_selection alone, which must be non-null for writeObject,
 * equals, hashCode and toXML.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class RemoveNodes extends InternalPartialUpdateOperation implements IRemoveNodes {
    // constructors

    RemoveNodes(
            String node_selection
    ) {
        this.node_selection = node_selection;
    }

    RemoveNodes(DataInputStream in)
            throws IOException {
        super(in);
        readObject(in);
    }


    protected String node_selection = null;

    // getters & setters

    public String getNodeSelection() {
        return node_selection;
    }

    public void setNodeSelection(String v) {
        node_selection = v;
    }


    private void readObject(DataInputStream in)
            throws IOException {


        // The prefix is a byte count, not a character count; "é" is one character but two UTF-8
        // bytes.
        int bytes = in.readInt();
        byte[] buffer = readBytes(in, bytes);
        node_selection = new String(buffer, "UTF-8");

    }

    /**
     * Copies exactly length bytes through a chunk of at most 8192, so a large declared length only
     * grows the buffer as data actually arrives; for example 20000 is read as 8192, 8192 and 3616.
     * Zero yields an empty array, and a stream that ends early makes readFully throw EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int length)
            throws IOException {
        if (length < 0) {
            throw new IOException("Invalid string length: " + length);
        }
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    public void writeObject(DataOutputStream out)
            throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.REMOVE_NODES.getCode());


        // Written as the byte length and then the bytes, which is the layout readObject decodes.
        byte[] node_selectionBytes = node_selection.getBytes("UTF-8");
        out.writeInt(node_selectionBytes.length);
        out.write(node_selectionBytes);
    }


    // visitors


    public void accept(IDocumentmessagesVisitor v) {
        v.visit(this);
        v.exit(this);
    }


    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!node_selection.equals(((RemoveNodes) o).node_selection)) {
            return false;
        }

        return true;
    }


    public int hashCode() {
        int result = 17;
        result = 37 * result + node_selection.hashCode();

        return result;
    }

    public void toXML(OutputStream os) {
        toXML(os, 0, "");
    }

    public void toXML(OutputStream os, int indent, String name) {

        StringBuffer i = new StringBuffer(indent);
        for (int j = 0; j < indent; j++) {
            i.append(" ");
        }

        PrintWriter out = new PrintWriter(os);

        out.print(i.toString());

        if (name.equals("")) {
            out.print("<remove_nodes>\n");
        } else {
            out.print("<remove_nodes name=\"");
            out.print(name);
            out.print("\">\n");
        }

        out.print(i);
        out.print("  <string name=\"node_selection\" value=\"");
        // The value is escaped because it sits inside a double-quoted attribute.
        out.print(XmlText.escape(node_selection));
        out.print("\"/>\n");

        out.print(i.toString());
        out.print("</remove_nodes>\n");
        out.flush();


    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.REMOVE_NODES.getCode();
    }


}
