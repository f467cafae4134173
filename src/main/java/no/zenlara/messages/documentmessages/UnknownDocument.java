/*
 * A subclass of IndexingError that carries an error code, a suggested action, a description, a
 * subsystem, a session id, an operation id and a list of string arguments, all inherited. Writing
 * emits the UNKNOWN_DOCUMENT code followed by each of those fields in that order. Its own
 * readObject reads nothing, because the class declares no fields. equals and hashCode cover all
 * seven fields, and toXML prints each one as its own element, with the arguments nested in a
 * collection.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class UnknownDocument extends IndexingError
  implements IUnknownDocument {
  UnknownDocument(int error_code, // signed 32-bits
                  action suggested_action, 
                  String description,
                  String subsystem,
                  int session_id,
                  long operation_id,
                  List arguments) {

    super(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);

  }

  UnknownDocument(int error_code, // signed 32-bits
                  action suggested_action, 
                  String description,
                  String subsystem,
                  int session_id,
                  long operation_id) {

    super(error_code, suggested_action, description, subsystem, session_id, operation_id);

  }

  UnknownDocument(DataInputStream in)
    throws IOException {

    super(in);
    readObject(in);

  }

  /**
   * Nothing to read here: the class declares no fields beyond those it inherits.
   */
  private void readObject(DataInputStream in)
    throws IOException {
  }

  public void writeObject(DataOutputStream out)
    throws IOException {

    String tmp;
    byte[] buffer;
    Iterator iter;

    out.writeInt(DocumentmessagesMsgdefs.UNKNOWN_DOCUMENT.getCode());
    // The layout after the code is error_code as an int, the action's int code, description and
    // subsystem each as a UTF-8 byte count plus bytes, session_id as an int, operation_id as an
    // 8-byte long, and then the argument count followed by each argument.
    out.writeInt(this.error_code);
    // The action is written by its numeric code, while toXML prints its name instead.
    out.writeInt(this.suggested_action.getCode());

    // write description
    buffer = this.description.getBytes("UTF-8");
    out.writeInt(buffer.length);
    out.write(buffer);

    // write subsystem
    buffer = this.subsystem.getBytes("UTF-8");
    out.writeInt(buffer.length);
    out.write(buffer);

    out.writeInt(this.session_id);
    out.writeLong(this.operation_id);

    out.writeInt(this.arguments.size());
    iter = this.arguments.iterator();
    while (iter.hasNext()) {
      tmp = (String) iter.next();
      // The prefix is the UTF-8 byte count, as for description and subsystem.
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

    if (!(this.error_code == ((UnknownDocument) o).error_code)) {
      return false;
    }

    if (!(this.suggested_action.equals(((UnknownDocument) o).suggested_action))) {
      return false;
    }

    if (!(this.description.equals(((UnknownDocument) o).description))) {
      return false;
    }

    if (!(this.subsystem.equals(((UnknownDocument) o).subsystem))) {
      return false;
    }

    if (!(this.session_id == ((UnknownDocument) o).session_id)) {
      return false;
    }

    if (!(this.operation_id == ((UnknownDocument) o).operation_id)) {
      return false;
    }

    if (!(this.arguments.equals(((UnknownDocument) o).arguments))) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = 17;

    // error_code and session_id enter as their raw int values, so a negative code still mixes in,
    // and the running sum may overflow and wrap.
    result = 37 * result + this.error_code;
    result = 37 * result + this.suggested_action.hashCode();
    result = 37 * result + this.description.hashCode();
    result = 37 * result + this.subsystem.hashCode();
    result = 37 * result + this.session_id;
    // A long is folded to an int by XORing its high and low 32-bit halves; an operation_id of
    // 2^32+5 gives 1 XOR 5, which is 4.
    result = 37 * result + (int) (this.operation_id ^ (this.operation_id >>> 32));
    result = 37 * result + this.arguments.hashCode();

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
      out.print("<unknown_document>\n");
    }
    else {
      out.print("<unknown_document name=\"");
      out.print(name);
      out.print("\">\n");
    }
    // The integer fields print as decimals, operation_id goes under a longint element, and the two
    // string fields are escaped.
    out.print(i);
    out.print("  <int name=\"error_code\" value=\"");
    out.print(error_code);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <action name=\"suggested_action\" value=\"");
    out.print(suggested_action.getName());
    out.print("\"/>\n");
    out.print(i);
    out.print("  <string name=\"description\" value=\"");
    out.print(XmlText.escape(description));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <string name=\"subsystem\" value=\"");
    out.print(XmlText.escape(subsystem));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <int name=\"session_id\" value=\"");
    out.print(session_id);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <longint name=\"operation_id\" value=\"");
    out.print(operation_id);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <stringCollection name=\"arguments\">\n");
    // Each argument is escaped and written in list order; an empty list gives an empty
    // stringCollection element.
    out.flush();

    Iterator iterator = arguments.iterator();
    while (iterator.hasNext()) {
      out.print(i);
      out.print("  <string value=\"");
      out.print(XmlText.escape(iterator.next().toString()));
      out.print("\"/>\n");
    }

    out.print(i);
    out.print("  </stringCollection>\n");
    out.print(i.toString());
    out.print("</unknown_document>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.UNKNOWN_DOCUMENT.getCode();
  }
}
