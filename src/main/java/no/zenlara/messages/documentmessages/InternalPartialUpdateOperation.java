/*
 * Base type for partial-update operations, with no fields of its own: its wire form is only the
 * INTERNAL_PARTIAL_UPDATE_OPERATION code, and its XML is an empty element. Subclasses such as
 * IntegerReplace reuse its no-argument and stream constructors. The stream constructor consumes no
 * bytes, because this class's private readObject is empty.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class InternalPartialUpdateOperation implements IInternalPartialUpdateOperation {
  InternalPartialUpdateOperation() {
  }
  InternalPartialUpdateOperation(DataInputStream in) throws IOException {
    readObject(in);
  }
  private void readObject(final DataInputStream in) throws IOException {
  }
  public void writeObject(final DataOutputStream out) throws IOException {
    // The reader consumes this code before calling the stream constructor, as
    // InternalPartialUpdate.readObject does.
    out.writeInt(DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE_OPERATION.getCode());
  }
  public void accept(final IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }
  public boolean equals(Object o) {
    if(o == this) {return true;}
    // With no state to compare, any two instances of exactly the same class are equal, which is
    // why hashCode is the constant 17.
    if(o == null || getClass() !=  o.getClass()) {return false;}
    return true;
  }
  public int hashCode() {
    int result = 17;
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
	    	out.print("<internal_partial_update_operation>\n");
    	else {
    	    out.print("<internal_partial_update_operation name=\"");
    	    out.print(name);
    	    out.print("\">\n");
    	}

  	out.print(i.toString());
  	out.print("</internal_partial_update_operation>\n");
  	out.flush();
  }
  public int getMsgCode() {
    return DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE_OPERATION.getCode();
  }
}
