/*
 * Pairs a string key with a list of Integer values and moves them to and from a binary stream,
 * indented XML and a visitor. On the wire it is the INTEGER_COLLECTION code, the length-prefixed
 * UTF-8 key, an element count and one int per element. The stream constructor assumes the caller
 * already read the code, and lets super(in) take what comes before the count. The list is held by
 * reference, so getValues, setValues and the two-argument constructor share it with the caller.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntegerCollection extends KeyValuePair implements IIntegerCollection {
  protected List /* Integer */ values;
  IntegerCollection(String key, List values) {
    super(key);
    this.values = values;
  }
  IntegerCollection(String key) {
    super(key);
    this.values = new ArrayList();
  }
  IntegerCollection(DataInputStream in) throws IOException {
    super(in);
    readObject(in);
  }
  public List getValues() {
    return values;
  }
  public void addToValues(int value) {
    // Boxes the int so that entries added through this method are Integer, which writeObject
    // relies on when it casts.
    values.add(new Integer(value));
  }
  public void setValues(List c) {
    this.values = c;
  }
  private void readObject(final DataInputStream in) throws IOException {
    int num = in.readInt();
    // A negative count cannot be a list size, so it is rejected before the list is built; a count
    // of zero yields an empty list.
    if (num < 0) {
      throw new IOException("Negative element count: " + num);
    }
    this.values = new ArrayList();
    for(int j=0; j<num; j++){
      this.values.add(new Integer(in.readInt()));
    }
  }
  public void writeObject(final DataOutputStream out) throws IOException {
    out.writeInt(DocumentmessagesMsgdefs.INTEGER_COLLECTION.getCode());
    byte[] keyBytes = key.getBytes("UTF-8");
    out.writeInt(keyBytes.length);
    out.write(keyBytes);
    out.writeInt(values.size());
    Iterator iter  = values.iterator();
    while(iter.hasNext()){
      // Each element is cast to Integer and unboxed: a non-Integer element throws
      // ClassCastException and a null element throws NullPointerException.
      out.writeInt(((Integer)iter.next()));
    }
  }
  public void accept(final IDocumentmessagesVisitor v) {
    v.visit(this);
    v.exit(this);
  }
  public boolean equals(Object o) {
    if(o == this) {return true;}
    if(o == null || getClass() !=  o.getClass()) {return false;}
    if(!key.equals(((IntegerCollection)o).key)) {return false;}
    // List equality compares elements in order, so the same ints in a different order make two
    // collections unequal.
    if(!values.equals(((IntegerCollection)o).values)) {return false;}
    return true;
  }
  public int hashCode() {
    int result = 17;
    result = 37 * result + key.hashCode();
    result = 37 * result + values.hashCode();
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
		out.print("<integer_collection>\n");
	else {
	    out.print("<integer_collection name=\"");
	    out.print(name);
	    out.print("\">\n");
	}

    out.print(i);			//key
    out.print("  <string name=\"key\" value=\"");
    out.print(XmlText.escape(key));
    out.print("\"/>\n");

    out.print(i);			//values
    out.print("  <intCollection name=\"values\">\n");
    out.flush();
    for(java.util.Iterator iterator = values.iterator(); iterator.hasNext();){
    		out.print(i);
    		out.print("  <int value=\"");
    		out.print(iterator.next().toString());
      		out.print("\"/>\n");
      }
      out.print(i);
      out.print("  </intCollection>\n");
      out.print(i.toString());
  	out.print("</integer_collection>\n");
  	out.flush();
  }
  public int getMsgCode() {
    return DocumentmessagesMsgdefs.INTEGER_COLLECTION.getCode();
  }
}
