/*
 * An IndexingError variant that adds no fields. It carries an error code, a suggested action, a
 * description, a subsystem name, a session id, an operation id and string arguments, all declared
 * in the superclass. The constructors pass everything to IndexingError, and the stream constructor
 * relies on super(in) for the fields, since readObject here reads nothing. writeObject emits the
 * INVALID_CONTENT code and then the fields in constructor-argument order, each string as a
 * byte-length int followed by UTF-8 bytes. toXML prints one element per field and a nested list
 * for the arguments.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class InvalidContent extends IndexingError implements IInvalidContent {
  InvalidContent(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id, List arguments) {
    super(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
  }
  InvalidContent(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id) {
    super(error_code, suggested_action, description, subsystem, session_id, operation_id);
  }
  InvalidContent(DataInputStream in) throws IOException {
    super(in);
    readObject(in);
  }
  private void readObject(final DataInputStream in) throws IOException {

  }
  public void writeObject(final DataOutputStream out) throws IOException {
    out.writeInt(DocumentmessagesMsgdefs.INVALID_CONTENT.getCode());
    out.writeInt(error_code);
    // The action is written as its numeric code, whereas toXML prints its name.
    out.writeInt(suggested_action.getCode());
    byte[] descriptionBytes = description.getBytes("UTF-8");
    // The prefix is the byte count, so "café" is written with length 5, not 4.
    out.writeInt(descriptionBytes.length);
    out.write(descriptionBytes);
    byte[] subsystemBytes = subsystem.getBytes("UTF-8");
    out.writeInt(subsystemBytes.length);
    out.write(subsystemBytes);
    out.writeInt(session_id);
    out.writeLong(operation_id);
    // Arguments follow as a count and then each string in list order; every element must be a
    // String, or the cast throws.
    out.writeInt(arguments.size());
    Iterator iter  = arguments.iterator();
    while(iter.hasNext()){
      // Like description and subsystem, arguments are UTF-8: "é" is two bytes.
      byte[] argumentBytes = ((String)iter.next()).getBytes("UTF-8");
      out.writeInt(argumentBytes.length);
      out.write(argumentBytes);
    }
  }
  public void accept(final IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }
  public boolean equals(Object o) {
    if(o == this) {return true;}
    if(o == null || getClass() !=  o.getClass()) {return false;}
    if(error_code != ((InvalidContent)o).error_code) {return false;}
    // Fields are compared in the order they are written, stopping at the first difference;
    // argument lists must match element by element, in order.
    if(!suggested_action.equals(((InvalidContent)o).suggested_action)) {return false;}
    if(!description.equals(((InvalidContent)o).description)) {return false;}
    if(!(subsystem.equals(((InvalidContent)o).subsystem))) {return false;}
    if(session_id != ((InvalidContent)o).session_id) {return false;}
    if(operation_id != ((InvalidContent)o).operation_id) {return false;}
    if(!arguments.equals(((InvalidContent)o).arguments)) {return false;}
    return true;
  }
  public int hashCode() {
    int result = 17;
    result = 37 * result + error_code;
    result = 37 * result + suggested_action.hashCode();
    result = 37 * result + description.hashCode();
    result = 37 * result + subsystem.hashCode();
    result = 37 * result + session_id;
    // The 64-bit operation id is folded by XOR of its two halves, so 1L<<32 contributes 1.
    result = 37 * result + (int) (operation_id ^ (operation_id >>> 32));
    result = 37 * result + arguments.hashCode();
    return result;
  }

  public void toXML(final OutputStream os){
  	toXML(os, 0, "");
  }
  
  public void toXML(final OutputStream os, final int indent, final String name){
  	StringBuffer i = new StringBuffer(indent);
  	for( int j = 0; j < indent; j++)
	  	i.append(" ");

  	PrintWriter out = new PrintWriter(os);
  	out.print(i.toString());
    if( name.equals(""))
      	out.print("<invalid_content>\n");
    else {
        out.print("<invalid_content name=\"");
        out.print(name);
        out.print("\">\n");
    }

    out.print(i);			//error_code
    out.print("  <int name=\"error_code\" value=\"");
    out.print(error_code);
    out.print("\"/>\n");

    out.print(i);			//suggested_action
    out.print("  <action name=\"suggested_action\" value=\"");
    out.print(suggested_action.getName());
    out.print("\"/>\n");

    out.print(i);			//description
    out.print("  <string name=\"description\" value=\"");
    out.print(XmlText.escape(description));
    out.print("\"/>\n");

    out.print(i);			//subsystem
    out.print("  <string name=\"subsystem\" value=\"");
    out.print(XmlText.escape(subsystem));
    out.print("\"/>\n");

    out.print(i);			//session_id
    out.print("  <int name=\"session_id\" value=\"");
    out.print(session_id);
    out.print("\"/>\n");

    out.print(i);			//operation_id
    out.print("  <longint name=\"operation_id\" value=\"");
    out.print(operation_id);
    out.print("\"/>\n");

    out.print(i);			//arguments
    out.print("  <stringCollection name=\"arguments\">\n");
    out.flush();
    for(java.util.Iterator iterator = arguments.iterator(); iterator.hasNext();){
    		out.print(i);
    		out.print("  <string value=\"");
    		// Each argument goes through toString before XmlText.escape, so a non-String element
    		// still prints here, though writeObject's cast would throw on it.
    		out.print(XmlText.escape(iterator.next().toString()));
      		out.print("\"/>\n");
      }
      out.print(i);
      out.print("  </stringCollection>\n");

  	out.print(i.toString());
  	out.print("</invalid_content>\n");
  	out.flush();
  }
  public int getMsgCode() {
    return DocumentmessagesMsgdefs.INVALID_CONTENT.getCode();
  }
}
