/*
 * Records an operation that failed: the subsystem and state it reached, its type string, the
 * document it concerned and the error behind it, on top of the id and warnings held by Operation.
 * The stream constructor lets Operation's constructor read first, and then readObject reads this
 * class's fields in the order writeObject emits them after the id and warnings. The nested
 * document id and error are each read after their own message code, and readObject uses that code
 * to choose which class to build. toXML nests the warnings, document id and error as child
 * elements.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class FailedOperation extends Operation implements IFailedOperation {

  protected String subsystem;

  protected operation_state state;

  protected String operation_type;

  protected IDocumentId doc_id;

  /**
   * May be any of twelve error classes, chosen on decode by the message code that precedes it.
   */
  protected IError err;

  FailedOperation(
    long id,
    List warnings,
    String subsystem,
    operation_state state,
    String operation_type,
    IDocumentId doc_id,
    IError err) {
    super(id, warnings);
    this.subsystem = subsystem;
    this.state = state;
    this.operation_type = operation_type;
    this.doc_id = doc_id;
    this.err = err;
  }

  FailedOperation(
    long id,
    String subsystem,
    operation_state state,
    String operation_type,
    IDocumentId doc_id,
    IError err) {
    super(id);
    this.subsystem = subsystem;
    this.state = state;
    this.operation_type = operation_type;
    this.doc_id = doc_id;
    this.err = err;
  }

  /**
   * Operation's stream constructor runs first, so the superclass part must come before this
   * class's fields on the wire, as writeObject arranges; swapping the two calls would misalign
   * every field.
   */
  FailedOperation(DataInputStream in) throws IOException {
    super(in);
    readObject(in);
  }

  public String getSubsystem() {
    return subsystem;
  }

  public void setSubsystem(String v) {
    this.subsystem = v;
  }

  public operation_state getState() {
    return state;
  }

  public void setState(operation_state v) {
    this.state = v;
  }

  public String getOperationType() {
    return operation_type;
  }

  public void setOperationType(String v) {
    this.operation_type = v;
  }

  public IDocumentId getDocId() {
    return doc_id;
  }

  public void setDocId(IDocumentId v) {
    this.doc_id = v;
  }

  public IError getErr() {
    return err;
  }

  public void setErr(IError v) {
    this.err = v;
  }

  /**
   * Same length-prefixed reader as in Error: negative lengths are rejected, bytes are gathered at
   * most 8192 at a time, and EOFException is thrown if the stream ends early.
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
      int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
      if (n < 0) {
        throw new EOFException();
      }
      buffer.write(chunk, 0, n);
      remaining -= n;
    }
    return buffer.toByteArray();
  }

  private void readObject(DataInputStream in) throws IOException {
    byte[] subsystemBytes = readBytes(in);
    this.subsystem = new String(subsystemBytes, "UTF-8");
    this.state = operation_state.get(in.readInt());
    byte[] operationTypeBytes = readBytes(in);
    this.operation_type = new String(operationTypeBytes, "UTF-8");
    // The document id is preceded by its own message code; only DOCUMENT_ID builds one, and any
    // other code leaves doc_id null without reading further bytes.
    DocumentmessagesMsgdefs type ;
    type = DocumentmessagesMsgdefs.get(in.readInt());
        IDocumentId entity = null;
    if (type ==  DocumentmessagesMsgdefs.DOCUMENT_ID) {
      entity= new DocumentId(in);
    }
    this.doc_id = entity;

    // Every branch below tests the one code read here, so at most one error class is built; a code
    // outside these twelve leaves err null and consumes no further bytes.
    DocumentmessagesMsgdefs errorType ;
    errorType = DocumentmessagesMsgdefs.get(in.readInt());
    IError error = null;
    if (errorType ==  DocumentmessagesMsgdefs.ERROR) {
      error = new Error(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.RESOURCE_ERROR) {
      error = new ResourceError(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.INDEXING_ERROR) {
      error = new IndexingError(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.UNKNOWN_DOCUMENT) {
      error = new UnknownDocument(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.INVALID_CONTENT) {
      error = new InvalidContent(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.SERVER_UNAVAILABLE) {
      error = new ServerUnavailable(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.PROCESSING_ERROR) {
      error = new ProcessingError(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.FORMAT_ERROR) {
      error = new FormatError(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.UTF8_ERROR) {
      error = new Utf8Error(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.OPERATION_DROPPED) {
      error = new OperationDropped(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.XML_ERROR) {
      error = new XmlError(in);
    }
    if (errorType ==  DocumentmessagesMsgdefs.OPERATION_LOST) {
      error = new OperationLost(in);
    }
    this.err = error;

  }

  /**
   * The order here is the wire contract: code, id, warning count, each warning, subsystem, state
   * code, type string, then doc_id and err, which readObject expects to begin with their own
   * message codes.
   */
  public void writeObject(DataOutputStream out) throws IOException {
    out.writeInt(DocumentmessagesMsgdefs.FAILED_OPERATION.getCode());
    out.writeLong(this.id);
    out.writeInt(this.warnings.size());
    Iterator iter = warnings.iterator();
    while (iter.hasNext()) {
      ((IWarning) iter.next()).writeObject(out);
    }
    byte[] subsystemBytes = this.subsystem.getBytes("UTF-8");
    out.writeInt(subsystemBytes.length);
    out.write(subsystemBytes);
    out.writeInt(this.state.getCode());
    byte[] operationTypeBytes = this.operation_type.getBytes("UTF-8");
    out.writeInt(operationTypeBytes.length);
    out.write(operationTypeBytes);
    this.doc_id.writeObject(out);
    this.err.writeObject(out);
  }

  /**
   * Only the warnings are walked, between collectionStart("warnings") and exit; doc_id and err are
   * not handed to the visitor.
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
    if (o == this)
      return true;
    if (o == null || this.getClass() != o.getClass())
      return false;
    if (this.id != ((FailedOperation) o).id) {
      return false;
    }
    if (this.subsystem.equals(((FailedOperation) o).subsystem) != true) {
      return false;
    }
    if (this.state.equals(((FailedOperation) o).state) != true) {
      return false;
    }
    if (this.operation_type.equals(((FailedOperation) o).operation_type) != true) {
      return false;
    }
    if (this.doc_id.equals(((FailedOperation) o).doc_id) != true) {
      return false;
    }
    if (this.err.equals(((FailedOperation) o).err) != true) {
      return false;
    }
    // Uses list equality, so the same warnings in a different order make two operations unequal.
    if (this.warnings.equals(((FailedOperation) o).warnings) != true) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    int result = 17;
    // Same long fold as in Error: the high and low halves of id are XORed, so id 0x100000002
    // contributes 3.
    result = 37 * result + (int) (this.id ^ (this.id >>> 32));
    result = 37 * result + this.warnings.hashCode();
    result = 37 * result + this.subsystem.hashCode();
    result = 37 * result + this.state.hashCode();
    result = 37 * result + this.operation_type.hashCode();
    result = 37 * result + this.doc_id.hashCode();
    result = 37 * result + this.err.hashCode();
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
      out.print("<failed_operation>\n");
    } else {
      out.print("<failed_operation name=\"");
      out.print(name);
      out.print("\">\n");
    }
    out.print(i);
    out.print("  <longint name=\"id\" value=\"");
    out.print(this.id);
    out.print("\"/>\n");
    out.print(i);
    out.print("  <warningCollection name=\"warnings\">\n");
    // The nested toXML calls write straight to os through their own writers, so text buffered in
    // out must be flushed first or it would land after the children.
    out.flush();
    Iterator iterator = warnings.iterator();
    while (iterator.hasNext()) {
      ((Warning) iterator.next()).toXML(os, indent + 4, "");
    }
    out.print(i);
    out.print("  </warningCollection>\n");
    out.print(i);
    out.print("  <string name=\"subsystem\" value=\"");
    out.print(XmlText.escape(this.subsystem));
    out.print("\"/>\n");
    out.print(i);
    out.print("  <operation_state name=\"state\" value=\"");
    out.print(this.state.getName());
    out.print("\"/>\n");
    out.print(i);
    out.print("  <string name=\"operation_type\" value=\"");
    out.print(XmlText.escape(this.operation_type));
    out.print("\"/>\n");
    out.flush();
    // Children sit four spaces in from this element's indent, two more than its own field lines.
    this.doc_id.toXML(os, indent + 4, "doc_id");
    out.flush();
    this.err.toXML(os, indent + 4, "err");
    out.print(i.toString());
    out.print("</failed_operation>\n");
    out.flush();
  }

  public int getMsgCode() {
    // Same code that writeObject writes first.
    return DocumentmessagesMsgdefs.FAILED_OPERATION.getCode();
  }
}
