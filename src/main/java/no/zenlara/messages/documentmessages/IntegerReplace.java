/*
 * Wraps one integer attribute as a partial-update operation that replaces the value under its key.
 * writeObject emits the INTEGER_REPLACE code and then lets the attribute write itself, its own
 * code included. readObject mirrors that: it reads the attribute's code and builds an
 * IntegerAttribute from the bytes that follow, so writer and reader stay in step.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class IntegerReplace extends InternalPartialUpdateOperation implements IIntegerReplace {
  protected IIntegerAttribute key_value;
  IntegerReplace(IIntegerAttribute key_value) {
    this.key_value = key_value;
  }
  IntegerReplace(DataInputStream in) throws IOException {
    super(in);
    readObject(in);
  }
  public IIntegerAttribute getKeyValue() {
    return this.key_value;
  }
  public void setKeyValue(IIntegerAttribute v){
    this.key_value = v;
  }
  private void readObject(final DataInputStream in) throws IOException {
    DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
    IIntegerAttribute entity = null;
    // Only an INTEGER_ATTRIBUTE code produces an entity; any other code leaves key_value null.
    if(type  == DocumentmessagesMsgdefs.INTEGER_ATTRIBUTE){
      entity = new IntegerAttribute(in);
    }
    this.key_value = entity;
  }
  public void writeObject(final DataOutputStream out) throws IOException {
    out.writeInt(DocumentmessagesMsgdefs.INTEGER_REPLACE.getCode());
    key_value.writeObject(out);
  }
  public void accept(final IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }
  public boolean equals(Object o) {
    if(o == this) {return true;}
    if(o == null || getClass() !=  o.getClass()) {return false;}
    // Equality and hash depend only on the wrapped attribute, that is, on its key and value.
    if(!key_value.equals(((IntegerReplace)o).key_value)) {return false;}
    return true;
  }
  public int hashCode() {
    int result = 17;
    result = 37 * result + key_value.hashCode();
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
    		out.print("<integer_replace>\n");
    	else {
    	    out.print("<integer_replace name=\"");
    	    out.print(name);
    	    out.print("\">\n");
    	}
  	// The header is flushed before the attribute writes straight to os through its own writer;
  	// otherwise the buffered opening tag could land after the child's XML.
  	out.flush();


  	key_value.toXML(os, indent+4, "key_value");
  	out.print(i.toString());
  	out.print("</integer_replace>\n");
  	out.flush();
  }
  public int getMsgCode() {
    return DocumentmessagesMsgdefs.INTEGER_REPLACE.getCode();
  }
}
