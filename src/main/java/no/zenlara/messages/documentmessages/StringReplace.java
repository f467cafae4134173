/*
 * Wraps one string attribute for the binary and XML forms. Writing emits the STRING_REPLACE code
 * and then lets the attribute write itself, its own code included. Reading, after the superclass
 * constructor, takes that inner code and builds a StringAttribute from the rest of the stream.
 * equals and hashCode depend only on the wrapped attribute.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StringReplace extends InternalPartialUpdateOperation
  implements IStringReplace {
  protected IStringAttribute key_value;

  StringReplace(IStringAttribute key_value) {
    this.key_value = key_value;
  }

  StringReplace(DataInputStream in)
    throws IOException {

    super(in);
    readObject(in);

  }

  public IStringAttribute getKeyValue() {
    return key_value;
  }

  public void setKeyValue(IStringAttribute v) {
    key_value = v;
  }

  private void readObject(DataInputStream in)
    throws IOException {

    IStringAttribute entity;
    DocumentmessagesMsgdefs type;

    // The attribute's own code comes first, so it is read here and the StringAttribute constructor
    // starts right at its key. Any other code leaves key_value null and reads nothing further.
    type = DocumentmessagesMsgdefs.get(in.readInt());
    entity = null;
    if (type == DocumentmessagesMsgdefs.STRING_ATTRIBUTE) {
      entity = new StringAttribute(in);
    }
    key_value = entity;

  }

  public void writeObject(DataOutputStream out)
    throws IOException {

    out.writeInt(DocumentmessagesMsgdefs.STRING_REPLACE.getCode());
    key_value.writeObject(out);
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

    if (!(this.key_value.equals(((StringReplace) o).key_value))) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = 17;

    result = 37 * result + this.key_value.hashCode();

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
      out.print("<string_replace>\n");
    }
    else {
      out.print("<string_replace name=\"");
      out.print(name);
      out.print("\">\n");
    }
    // Flushing first keeps the order right, because the child writes through its own PrintWriter
    // on the same stream; text still buffered here could come out after the child's lines. The
    // child is indented four spaces more.
    out.flush();
    key_value.toXML(os, indent + 4, "key_value");

    out.print(i.toString());
    out.print("</string_replace>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.STRING_REPLACE.getCode();
  }
}
