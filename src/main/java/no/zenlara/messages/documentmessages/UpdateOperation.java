/*
 * Pairs an operation id and its warnings with one document to update. Writing emits the
 * UPDATE_OPERATION code, the id as a long, the warning count, each warning through its own
 * writeObject, and finally the document, which writes its own code. Reading lets the superclass
 * constructor run first and then reads the document's code and body. accept calls visit, starts a
 * warnings collection, visits each warning, and then calls exit.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class UpdateOperation extends Operation
  implements IUpdateOperation {
  protected IDocument doc;

  UpdateOperation(long id,
                  /*Warning*/ List warnings,
                  IDocument doc) {

    super(id, warnings);
    this.doc = doc;
  }

  UpdateOperation(long id,
                  IDocument doc) {

    super(id);
    this.doc = doc;
  }

  UpdateOperation(DataInputStream in)
    throws IOException {

    super(in);
    readObject(in);

  }

  public IDocument getDoc() {
    return doc;
  }

  public void setDoc(IDocument v) {
    doc = v;
  }

  private void readObject(DataInputStream in)
    throws IOException {

    IDocument entity;
    DocumentmessagesMsgdefs type;

    // Only the DOCUMENT code produces a document; any other code sets doc to null without reading
    // further.
    type = DocumentmessagesMsgdefs.get(in.readInt());
    entity = null;
    if (type == DocumentmessagesMsgdefs.DOCUMENT) {
      entity = new Document(in);
    }
    doc = entity;

  }

  public void writeObject(DataOutputStream out)
    throws IOException {

    IWarning tmp;
    Iterator iter;

    out.writeInt(DocumentmessagesMsgdefs.UPDATE_OPERATION.getCode());
    out.writeLong(this.id);

    // The count comes before the warnings so the reader knows how many to take before the document
    // begins.
    out.writeInt(this.warnings.size());
    iter = this.warnings.iterator();
    while (iter.hasNext()) {
      tmp = (IWarning) iter.next();
      tmp.writeObject(out);

    }
    doc.writeObject(out);
  }

  public void accept(IDocumentmessagesVisitor v) {
    v.visit(this);
    v.collectionStart("warnings");
    Iterator iter = warnings.iterator();
    while (iter.hasNext()) {
      ((IWarning) iter.next()).accept(v);
    }

    v.exit(this);
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null || this.getClass() != o.getClass()) {
      return false;
    }

    if (!(this.id == ((UpdateOperation) o).id)) {
      return false;
    }

    if (!(this.doc.equals(((UpdateOperation) o).doc))) {
      return false;
    }

    if (!(this.warnings.equals(((UpdateOperation) o).warnings))) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = 17;

    // id is folded to an int by XORing its two 32-bit halves. An id of 7 contributes 7, and an id
    // of -1 contributes 0, since both halves are all ones.
    result = 37 * result + (int) (this.id ^ (this.id >>> 32));
    result = 37 * result + this.warnings.hashCode();
    result = 37 * result + this.doc.hashCode();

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
      out.print("<update_operation>\n");
    }
    else {
      out.print("<update_operation name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <longint name=\"id\" value=\"");
    out.print(id);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <warningCollection name=\"warnings\">\n");
    // The writer is flushed before each child writes, because the warnings and doc print through
    // their own PrintWriter on the same stream; without the flush, this text could land after
    // theirs.
    out.flush();

    Iterator iterator = warnings.iterator();
    while (iterator.hasNext()) {
      ((Warning) iterator.next()).toXML(os, indent + 4, "");
    }

    out.print(i);
    out.print("  </warningCollection>\n");
    out.flush();
    doc.toXML(os, indent + 4, "doc");

    out.print(i.toString());
    out.print("</update_operation>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.UPDATE_OPERATION.getCode();
  }
}
