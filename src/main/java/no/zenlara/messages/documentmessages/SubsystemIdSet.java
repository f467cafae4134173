/*
 * Holds an ordered list of id strings and moves it between a binary stream and indented XML. It
 * has no superclass fields, so the stream form is only the SUBSYSTEM_ID_SET code, the id count,
 * and each id as a UTF-8 byte count plus bytes. The reading constructor starts after the code,
 * which the caller consumes. The list given to a constructor or to setIds is kept, not copied, and
 * equals and hashCode compare the ids in order.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubsystemIdSet
  implements ISubsystemIdSet {
  protected List/*String*/ ids;

  SubsystemIdSet(/*String*/ List ids) {
    this.ids = ids;
  }

  SubsystemIdSet() {
    this.ids = new ArrayList();
  }

  SubsystemIdSet(DataInputStream in)
    throws IOException {

    readObject(in);

  }

  public /*String*/ List getIds() {
    return ids;
  }

  public void addToIds(String id) {
    ids.add(id);
  }

  public void setIds(/*String*/ List c) {
    ids = c;
  }

  private void readObject(DataInputStream in)
    throws IOException {

    int num;
    int num_bytes;
    byte[] buffer;

    // A negative count throws IOException; 0 leaves an empty list.
    num = in.readInt();
    if (num < 0) {
      throw new IOException("Invalid count: " + num);
    }
    ids = new ArrayList();
    for (int j = 0; j < num; j++) {
      num_bytes = in.readInt();
      buffer = readBytes(in, num_bytes);
      // Ids are decoded as UTF-8.
      ids.add(new String(buffer, "UTF-8"));

    }

  }

  /**
   * Reads in chunks of at most 8192 bytes, so a large declared length is not allocated all at
   * once. A length of 3 reads one chunk of 3, and 0 returns an empty array without touching the
   * stream.
   */
  private static byte[] readBytes(DataInputStream in, int num_bytes)
    throws IOException {

    if (num_bytes < 0) {
      throw new IOException("Invalid length: " + num_bytes);
    }
    byte[] chunk = new byte[Math.min(num_bytes, 8192)];
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk.length);
    int remaining = num_bytes;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      bytes.write(chunk, 0, n);
      remaining -= n;
    }
    return bytes.toByteArray();
  }

  public void writeObject(DataOutputStream out)
    throws IOException {

    String tmp;
    byte[] buffer;
    Iterator iter;

    out.writeInt(DocumentmessagesMsgdefs.SUBSYSTEM_ID_SET.getCode());

    // The count written is the list size, and the loop then writes one entry per element, so a
    // reader can loop that many times.
    out.writeInt(ids.size());
    iter = ids.iterator();
    while (iter.hasNext()) {
      tmp = (String) iter.next();
      // The prefix is the UTF-8 byte count.
      buffer = tmp.getBytes("UTF-8");
      out.writeInt(buffer.length);
      out.write(buffer);

    }

  }

  public void accept(IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null || this.getClass() != o.getClass()) {
      return false;
    }

    if (!(this.ids.equals(((SubsystemIdSet) o).ids))) {
      return false;
    }

    return true;
  }

  /**
   * For an empty list this gives 37*17+1, that is 630, since an empty List hashes to 1.
   */
  public int hashCode() {
    int result = 17;

    result = 37 * result + this.ids.hashCode();

    return result;
  }

  public void toXML(OutputStream os) {
    toXML(os, 0, "");
  }

  /**
   * The ids sit inside a stringCollection element, each one escaped and indented two spaces more
   * than the given indent.
   */
  public void toXML(OutputStream os, int indent, String name) {
    StringBuffer i = new StringBuffer(indent);
    for (int j = 0; j < indent; j++) {
      i.append(" ");
    }

    PrintWriter out = new PrintWriter(os);
    out.print(i.toString());
    if (name.equals("")) {
      out.print("<subsystem_id_set>\n");
    }
    else {
      out.print("<subsystem_id_set name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <stringCollection name=\"ids\">\n");
    out.flush();

    Iterator iterator = ids.iterator();
    while (iterator.hasNext()) {
      out.print(i);
      out.print("  <string value=\"");
      out.print(XmlText.escape(iterator.next().toString()));
      out.print("\"/>\n");
    }

    out.print(i);
    out.print("  </stringCollection>\n");
    out.print(i.toString());
    out.print("</subsystem_id_set>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.SUBSYSTEM_ID_SET.getCode();
  }
}
