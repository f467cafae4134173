/*
 * Holds one error record and moves it between three forms: a binary stream form, an XML text form
 * and visitor dispatch. writeObject emits the ERROR message code and then each field in a fixed
 * order. The stream constructor reads the same fields back in that order, but it expects whoever
 * chose this class from the message code to have consumed that code already. Strings on the wire
 * are a 32-bit byte count followed by UTF-8 bytes, and the argument list is a count followed by
 * that many such strings. equals and hashCode cover every field, so a decoded copy compares equal
 * to the object that was written.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Error implements IError {

  protected int error_code;

  protected action suggested_action;

  protected String description;

  protected String subsystem;

  protected int session_id;

  protected long operation_id;

  /**
   * Holds the argument strings. readObject and the shorter constructor fill it with a new
   * ArrayList, while the longer constructor and setArguments keep the list they are given, so
   * later changes made by the caller show through here.
   */
  protected List arguments;

  Error(
    int error_code,
    action suggested_action,
    String description,
    String subsystem,
    int session_id,
    long operation_id,
    List arguments) {
    this.error_code = error_code;
    this.suggested_action = suggested_action;
    this.description = description;
    this.subsystem = subsystem;
    this.session_id = session_id;
    this.operation_id = operation_id;
    this.arguments = arguments;
  }

  Error(
    int error_code,
    action suggested_action,
    String description,
    String subsystem,
    int session_id,
    long operation_id) {
    this.error_code = error_code;
    this.suggested_action = suggested_action;
    this.description = description;
    this.subsystem = subsystem;
    this.session_id = session_id;
    this.operation_id = operation_id;
    // Starts with an empty list so addToArguments can be called straight away.
    this.arguments = new ArrayList();
  }

  /**
   * The caller must already have read the leading message code, because reading starts at
   * error_code.
   */
  Error(DataInputStream in) throws IOException {
    readObject(in);
  }

  public int getErrorCode() {
    return error_code;
  }

  public void setErrorCode(int v) {
    this.error_code = v;
  }

  public action getSuggestedAction() {
    return suggested_action;
  }

  public void setSuggestedAction(action v) {
    this.suggested_action = v;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String v) {
    this.description = v;
  }

  public String getSubsystem() {
    return subsystem;
  }

  public void setSubsystem(String v) {
    this.subsystem = v;
  }

  public int getSessionId() {
    return session_id;
  }

  public void setSessionId(int v) {
    this.session_id = v;
  }

  public long getOperationId() {
    return operation_id;
  }

  public void setOperationId(long v) {
    this.operation_id = v;
  }

  public List getArguments() {
    return arguments;
  }

  public void addToArguments(String argument) {
    this.arguments.add(argument);
  }

  public void setArguments(List c) {
    this.arguments = c;
  }

  /**
   * Must mirror writeObject field for field, minus its leading message code; reordering one side
   * alone shifts every later field and corrupts the decode.
   */
  private void readObject(DataInputStream in) throws IOException {
    this.error_code = in.readInt();
    this.suggested_action = action.get(in.readInt());
    byte[] descriptionBytes = readBytes(in);
    this.description = new String(descriptionBytes, "UTF-8");
    byte[] subsystemBytes = readBytes(in);
    this.subsystem = new String(subsystemBytes, "UTF-8");
    this.session_id = in.readInt();
    this.operation_id = in.readLong();
    int num;
    num = in.readInt();
    // A negative count means a malformed stream and stops the decode before any list is built; a
    // count of zero gives an empty list.
    if (num < 0) {
      throw new IOException("Negative collection size: " + num);
    }
    this.arguments = new ArrayList();
    for (int j = 0; j < num; j++) {
      byte[] argumentBytes = readBytes(in);
      this.arguments.add(new String(argumentBytes, "UTF-8"));
    }
  }

  /**
   * Reads a length-prefixed byte string. The buffer grows only as bytes arrive, at most 8192 at a
   * time, so a huge declared length fails with EOFException at stream end instead of being
   * allocated up front. For length 20000 the reads ask for 8192, 8192 and 3616 bytes; for length 0
   * the loop is skipped and an empty array is returned.
   */
  private static byte[] readBytes(DataInputStream in) throws IOException {
    int length = in.readInt();
    if (length < 0) {
      throw new IOException("Negative length: " + length);
    }
    byte[] chunk = new byte[Math.min(length, 8192)];
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
    int remaining = length;
    while (remaining > 0) {
      // read may return fewer bytes than asked for, so the loop keeps going until remaining
      // reaches zero.
      int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
      if (n < 0) {
        throw new EOFException();
      }
      buffer.write(chunk, 0, n);
      remaining -= n;
    }
    return buffer.toByteArray();
  }

  public void writeObject(DataOutputStream out) throws IOException {
    // The leading code lets a reader such as FailedOperation pick this class before calling the
    // stream constructor.
    out.writeInt(DocumentmessagesMsgdefs.ERROR.getCode());
    out.writeInt(this.error_code);
    out.writeInt(this.suggested_action.getCode());
    byte[] descriptionBytes = this.description.getBytes("UTF-8");
    out.writeInt(descriptionBytes.length);
    out.write(descriptionBytes);
    byte[] subsystemBytes = this.subsystem.getBytes("UTF-8");
    out.writeInt(subsystemBytes.length);
    out.write(subsystemBytes);
    out.writeInt(this.session_id);
    out.writeLong(this.operation_id);
    out.writeInt(this.arguments.size());
    Iterator iter = arguments.iterator();
    while (iter.hasNext()) {
      // Like description and subsystem, each argument is its UTF-8 byte count and bytes.
      byte[] argumentBytes = ((String) iter.next()).getBytes("UTF-8");
      out.writeInt(argumentBytes.length);
      out.write(argumentBytes);
    }
  }

  public void accept(IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }

  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (o == null || this.getClass() != o.getClass())
      return false;
    if (this.error_code != ((Error) o).error_code) {
      return false;
    }
    if (this.suggested_action.equals(((Error) o).suggested_action) != true) {
      return false;
    }
    if (this.description.equals(((Error) o).description) != true) {
      return false;
    }
    if (this.subsystem.equals(((Error) o).subsystem) != true) {
      return false;
    }
    if (this.session_id != ((Error) o).session_id) {
      return false;
    }
    if (this.operation_id != ((Error) o).operation_id) {
      return false;
    }
    if (this.arguments.equals(((Error) o).arguments) != true) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    int result = 17;
    result = 37 * result + this.error_code;
    result = 37 * result + this.suggested_action.hashCode();
    result = 37 * result + this.description.hashCode();
    result = 37 * result + this.subsystem.hashCode();
    result = 37 * result + this.session_id;
    // Folds the 64-bit id into 32 bits by XORing its halves; 0x100000002 gives 1 ^ 2 = 3.
    result = 37 * result + (int) (this.operation_id ^ (this.operation_id >>> 32));
    result = 37 * result + this.arguments.hashCode();
    return result;
  }

  public void toXML(OutputStream os) {
    toXML(os, 0, "");
  }

  /**
   * Writes through a fresh PrintWriter on os, so the final flush is needed for the text to reach
   * os. indent is the number of leading spaces for this element, and each field line gets two
   * more.
   */
  public void toXML(OutputStream os, int indent, String name) {
    StringBuffer i = new StringBuffer(indent);
    for (int j = 0; j < indent; j++) {
      i.append(" ");
    }
    PrintWriter out = new PrintWriter(os);
    out.print(i.toString());
    if (name.equals("")) {
      out.print("<error>\n");
    } else {
      out.print("<error name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <int name=\"error_code\" value=\"");
    out.print(this.error_code);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <action name=\"suggested_action\" value=\"");
    out.print(this.suggested_action.getName());
    out.print("\"/>\n");
    out.print(i);
    out.print("  <string name=\"description\" value=\"");
    out.print(XmlText.escape(this.description));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <string name=\"subsystem\" value=\"");
    out.print(XmlText.escape(this.subsystem));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <int name=\"session_id\" value=\"");
    out.print(this.session_id);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <longint name=\"operation_id\" value=\"");
    out.print(this.operation_id);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <stringCollection name=\"arguments\">\n");
    out.flush();
    Iterator iterator = arguments.iterator();
    while (iterator.hasNext()) {
      out.print(i);
      out.print("  <string value=\"");
      out.print(XmlText.escape((iterator.next().toString())));
      out.print("\"/>\n");
    }
    out.print(i);
    out.print("  </stringCollection>\n");
    out.print(i.toString());
    out.print("</error>\n");
    out.flush();
  }

  /**
   * Matches the code that writeObject puts first on the wire.
   */
  public int getMsgCode() {
    return DocumentmessagesMsgdefs.ERROR.getCode();
  }
}
