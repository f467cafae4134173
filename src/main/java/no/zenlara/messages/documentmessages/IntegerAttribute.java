/*
 * Holds one string key paired with an int, and moves it to and from a binary stream, an XML dump
 * and a visitor. writeObject emits the INTEGER_ATTRIBUTE code, then the key as a length-prefixed
 * UTF-8 byte array, then the int. The stream constructor expects the caller to have consumed that
 * code already, as IntegerReplace.readObject does, before super(in) and readObject take the rest.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class IntegerAttribute extends KeyValuePair implements IIntegerAttribute {
  protected int value;
  IntegerAttribute(String key, int value) {
    super(key);
    this.value = value;
  }
  IntegerAttribute(DataInputStream in) throws IOException {
    super(in);
    readObject(in);
  }
  public int getValue(){
    return this.value;
  }
  public void setValue(int v){
    this.value = v;
  }
  private void readObject(final DataInputStream in) throws IOException {
    this.value = in.readInt();
  }
  public void writeObject(final DataOutputStream out) throws IOException {
    out.writeInt(DocumentmessagesMsgdefs.INTEGER_ATTRIBUTE.getCode());
    // The length prefix counts UTF-8 bytes, not characters, so the reader can take exactly that
    // many bytes back.
    byte[] keyBytes = key.getBytes("UTF-8");
    out.writeInt(keyBytes.length);
    out.write(keyBytes);
    out.writeInt(this.value);
  }
  public void accept(final IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }
  public boolean equals(Object o) {
    if(o == this) {return true;}
    if(o == null || getClass() !=  o.getClass()) {return false;}
    if(!key.equals(((IntegerAttribute)o).key)) {return false;}
    // Exact class, key and value must all match, so a subclass instance is never equal to an
    // IntegerAttribute.
    if(value != ((IntegerAttribute)o).value) {return false;}
    return true;
  }
  public int hashCode() {
    // The hash mixes fields with 17 and 37: key "a" (hash 97) with value 5 gives 37*17+97 = 726,
    // then 37*726+5 = 26867.
    int result = 17;
    result = 37 * result + key.hashCode();
    result = 37 * result + value;
    return result;
  }

  public void toXML(final OutputStream os){
  	toXML(os, 0, "");
  }
  
  public void toXML(final OutputStream os, final int indent, final String name){
  	// A negative indent throws here, since StringBuffer rejects a negative capacity.
  	StringBuffer i = new StringBuffer(indent);
  	for( int j = 0; j < indent; j++)
	  	i.append(" ");

  	PrintWriter out = new PrintWriter(os);
  	out.print(i.toString());
	if( name.equals(""))
		out.print("<integer_attribute>\n");
	else {
	    out.print("<integer_attribute name=\"");
	    out.print(name);
	    out.print("\">\n");
	}

    out.print(i);			//key
    out.print("  <string name=\"key\" value=\"");
    out.print(XmlText.escape(key));
    out.print("\"/>\n");

    out.print(i);			//value
    out.print("  <int name=\"value\" value=\"");
    out.print(value);
    out.print("\"/>\n");

    out.print(i.toString());
  	out.print("</integer_attribute>\n");
  	out.flush();
  }
  public int getMsgCode() {
    return DocumentmessagesMsgdefs.INTEGER_ATTRIBUTE.getCode();
  }
}
