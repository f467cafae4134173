/*
 * An operation with an id, warnings and a document, built on the PartialUpdateOperation base. It
 * adds no fields and passes all constructor arguments to that base. Its binary form is the
 * URLSCHANGE_OPERATION code, the id as a long, the warning count, each warning through its
 * writeObject, and then the document through its writeObject. Its own readObject reads nothing,
 * since the class declares no fields.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class UrlschangeOperation extends PartialUpdateOperation
  implements IUrlschangeOperation {
  UrlschangeOperation(long id,
                      /*Warning*/ List warnings,
                      IDocument doc) {

    super(id, warnings, doc);
  }

  UrlschangeOperation(long id,
                      IDocument doc) {

    super(id, doc);
  }

  UrlschangeOperation(DataInputStream in)
    throws IOException {

    super(in);
    readObject(in);

  }

  private void readObject(DataInputStream in)
    throws IOException {
  }

  public void writeObject(DataOutputStream out)
    throws IOException {

    IWarning tmp;
    Iterator iter;

    out.writeInt(DocumentmessagesMsgdefs.URLSCHANGE_OPERATION.getCode());
    out.writeLong(this.id);

    out.writeInt(this.warnings.size());
    iter = this.warnings.iterator();
    while (iter.hasNext()) {
      tmp = (IWarning) iter.next();
      tmp.writeObject(out);

    }
    // The document is written last, after all warnings, so a reader must consume the warnings
    // before it reaches the document's code.
    doc.writeObject(out);
  }

  /**
   * The visitor calls come in this order: visit, collectionStart for warnings, each warning's
   * accept, and then exit.
   */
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
    // Comparing exact classes means an instance never equals an object of another class, even one
    // with the same id, warnings and doc.
    if (o == null || this.getClass() != o.getClass()) {
      return false;
    }

    if (!(this.id == ((UrlschangeOperation) o).id)) {
      return false;
    }

    if (!(this.doc.equals(((UrlschangeOperation) o).doc))) {
      return false;
    }

    if (!(this.warnings.equals(((UrlschangeOperation) o).warnings))) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = 17;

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
      out.print("<urlschange_operation>\n");
    }
    else {
      out.print("<urlschange_operation name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <longint name=\"id\" value=\"");
    out.print(id);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <warningCollection name=\"warnings\">\n");
    // The flushes before the warnings and before doc keep this writer's text ahead of theirs,
    // since each child prints through its own PrintWriter on the same stream.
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
    out.print("</urlschange_operation>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.URLSCHANGE_OPERATION.getCode();
  }
}
