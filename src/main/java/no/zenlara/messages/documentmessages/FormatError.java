/*
 * Represents a format error, adding no fields to those it inherits from ProcessingError, and moves
 * it between a binary stream, XML text and a visitor. writeObject writes the message code, then
 * error_code, the action code, description, subsystem, session_id, operation_id, the argument list
 * and processor. Each string goes out as an int byte length followed by its UTF-8 bytes. equals
 * and hashCode cover the same eight fields, so equal objects hash alike.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class FormatError extends ProcessingError implements IFormatError {
        
  /**
   * Both constructors pass straight through to ProcessingError. The shorter one omits the argument
   * list and leaves its setup to that constructor.
   */
  FormatError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id, List arguments, String processor) {
    super(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
  }

  FormatError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id, String processor) {
    super(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
  }

  FormatError(DataInputStream in)
    throws IOException {
    super(in);
    readObject(in);
  }

  /**
   * The class declares no fields, so nothing is read beyond what the superclass constructor takes
   * from the stream.
   */
  private void readObject(DataInputStream in)
    throws IOException {
  }

  public void writeObject(DataOutputStream out)
    throws IOException {
    // Write code for object itself
    out.writeInt(DocumentmessagesMsgdefs.FORMAT_ERROR.getCode());
    out.writeInt(error_code);
    out.writeInt(suggested_action.getCode());
    byte[] descriptionBytes = description.getBytes("UTF-8");
    out.writeInt(descriptionBytes.length);
    out.write(descriptionBytes);
    byte[] subsystemBytes = subsystem.getBytes("UTF-8");
    out.writeInt(subsystemBytes.length);
    out.write(subsystemBytes);
    out.writeInt(session_id);
    out.writeLong(operation_id);
    // The count comes before the elements. Each element is cast to String, so an argument list
    // holding other types fails here, and an empty list writes just a zero count.
    out.writeInt(arguments.size());
    Iterator iter = arguments.iterator();
    while(iter.hasNext()) {
      byte[] argumentBytes = ((String)iter.next()).getBytes("UTF-8");
      out.writeInt(argumentBytes.length);
      out.write(argumentBytes);
    }
    byte[] processorBytes = processor.getBytes("UTF-8");
    out.writeInt(processorBytes.length);
    out.write(processorBytes);
  }

  public void accept(IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }

  public boolean equals(Object o) {
    if (o == this) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (error_code != ((FormatError)o).error_code) return false;
    if (!suggested_action.equals(((FormatError)o).suggested_action)) return false;
    if (!description.equals(((FormatError)o).description)) return false;
    if (!subsystem.equals(((FormatError)o).subsystem)) return false;
    if (session_id != ((FormatError)o).session_id) return false;
    if (operation_id != ((FormatError)o).operation_id) return false;
    if (!processor.equals(((FormatError)o).processor)) return false;
    if (!arguments.equals(((FormatError)o).arguments)) return false;
    return true;
  }

  public int hashCode() {
    int result = 17;      
    result = 37 * result + error_code;
    result = 37 * result + suggested_action.hashCode();
    result = 37 * result + description.hashCode();
    result = 37 * result + subsystem.hashCode();
    result = 37 * result + session_id;
    // Folds the long into an int by XORing its high and low halves. For operation_id 4294967297
    // (2^32 + 1) both halves are 1, so the XOR clears the low bit and the int cast gives 0.
    result = 37 * result + (int)(operation_id ^ (operation_id >>> 32));
    result = 37 * result + arguments.hashCode();
    result = 37 * result + processor.hashCode();
    return result;
  }

  public void toXML(OutputStream os) {
    toXML(os, 0, "");
  }

  /**
   * Builds an indent of the given number of spaces, and child elements get two more. The no-indent
   * overload passes 0 and an empty name, which yields a bare tag without a name attribute.
   */
  public void toXML(OutputStream os, int indent, String name) {
    StringBuffer i = new StringBuffer(indent);
    for(int j = 0; j < indent; j++) i.append(" ");
    PrintWriter out = new PrintWriter(os);
    out.print(i.toString());
    if(name.equals("")) out.print("<format_error>\n");
    else {
      out.print("<format_error name=\"");
      out.print(name);
      out.print("\">\n");
    }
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
    // Flushing here sends the opening lines out before the argument loop. The writer is never
    // closed, so the caller's stream stays usable.
    out.flush();
    Iterator iterator = arguments.iterator();
    while(iterator.hasNext()) {
      out.print(i);
      out.print("  <string value=\"");
      // Each argument and every string field goes through XmlText.escape, while the int and long
      // fields print as decimal text.
      out.print(XmlText.escape(iterator.next().toString()));
      out.print("\"/>\n");
    }
    out.print(i);
    out.print("  </stringCollection>\n");
    out.print(i);
    out.print("  <string name=\"processor\" value=\"");
    out.print(XmlText.escape(processor));
    out.print("\"/>\n");
    out.print(i.toString());
    out.print("</format_error>\n");
    out.flush();
  }

  public int getMsgCode() {
    return DocumentmessagesMsgdefs.FORMAT_ERROR.getCode();
  }

}
