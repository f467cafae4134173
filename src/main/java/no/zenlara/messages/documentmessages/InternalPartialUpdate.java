/*
 * Describes a partial update of one document: an operation id and warnings from Operation, the
 * target document id, and an ordered list of partial-update operations. writeObject emits the
 * INTERNAL_PARTIAL_UPDATE code, the id, the warnings, the document id and the operations, and each
 * child writes its own type code first. The stream constructor lets super(in) read what precedes
 * the document id; readObject then reads the document id and each operation, dispatching on its
 * code. accept walks the warnings and then the operations between visit and exit, and toXML nests
 * each child four spaces deeper.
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

public class InternalPartialUpdate extends Operation implements IInternalPartialUpdate {
  protected IDocumentId doc_id;
  protected List /* IInternalPartialUpdateOperation */ operations;
  /**
   * The operations list is kept by reference, so later changes the caller makes to it show up
   * here.
   */
  InternalPartialUpdate(long id, List warnings, IDocumentId doc_id, List operations) {
    super(id, warnings);
    this.doc_id = doc_id;
    this.operations = operations;
  }
  InternalPartialUpdate(long id, IDocumentId doc_id) {
    super(id);
    this.doc_id = doc_id;
    this.operations = new ArrayList();
  }
  InternalPartialUpdate(DataInputStream in) throws IOException {
    super(in);
    readObject(in);
  }
  public IDocumentId getDocId() {
    return this.doc_id;
  }
  public void setDocId(IDocumentId v){
    this.doc_id = v;
  }
  public List getOperations() {
    return operations;
  }
  public void addToOperations(IInternalPartialUpdateOperation operation) {
    operations.add(operation);
  }
  public void setOperations(List c) {
    this.operations = c;
  }
  private void readObject(final DataInputStream in) throws IOException {
    DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
    IDocumentId entity = null;
    // A code other than DOCUMENT_ID leaves doc_id null.
    if(type  == DocumentmessagesMsgdefs.DOCUMENT_ID){
      entity = new DocumentId(in);
    }
    this.doc_id = entity;
    int num = in.readInt();
    // Negative counts are rejected; a count of zero gives an empty operations list.
    if (num < 0) {
      throw new IOException("Negative element count: " + num);
    }
    this.operations = new ArrayList();
    for(int j=0; j<num; j++){
      // Each element starts with its own type code, which picks the concrete class that reads the
      // rest. The ifs are exclusive because one code matches at most one constant, and a code
      // matching none of them adds a null entry.
      DocumentmessagesMsgdefs operationType = DocumentmessagesMsgdefs.get(in.readInt());
      IInternalPartialUpdateOperation operation = null;
      if(operationType  == DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE_OPERATION){
      operation = new no.zenlara.messages.documentmessages.InternalPartialUpdateOperation(in);
         }
      if(operationType  == DocumentmessagesMsgdefs.INTEGER_REPLACE){
      operation = new no.zenlara.messages.documentmessages.IntegerReplace(in);
         }
      if(operationType  == DocumentmessagesMsgdefs.INTEGER_ADD){
      operation = new no.zenlara.messages.documentmessages.IntegerAdd(in);
         }
      if(operationType  == DocumentmessagesMsgdefs.STRING_APPEND){
      operation = new no.zenlara.messages.documentmessages.StringAppend(in);
         }
      if(operationType  == DocumentmessagesMsgdefs.INSERT_XML){
      operation = new no.zenlara.messages.documentmessages.InsertXml(in);
         }
      if(operationType  == DocumentmessagesMsgdefs.REMOVE_NODES){
      operation = new no.zenlara.messages.documentmessages.RemoveNodes(in);
         }
      if(operationType  == DocumentmessagesMsgdefs.STRING_REPLACE){
      operation = new no.zenlara.messages.documentmessages.StringReplace(in);
         }
      this.operations.add(operation);
    }
  }
  public void writeObject(final DataOutputStream out) throws IOException {
    out.writeInt(DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE.getCode());
    out.writeLong(id);
    // Warnings are written as a count followed by each warning serialized by itself.
    out.writeInt(warnings.size());
    Iterator warningsIter  = warnings.iterator();
    while(warningsIter.hasNext()){
      ((IWarning)warningsIter.next()).writeObject(out);
    }
    doc_id.writeObject(out);
    out.writeInt(operations.size());
    Iterator operationsIter  = operations.iterator();
    while(operationsIter.hasNext()){
      ((IInternalPartialUpdateOperation)operationsIter.next()).writeObject(out);
    }
  }
  public void accept(final IDocumentmessagesVisitor v) {
    v.visit(this);
    // collectionStart is called with the list name before that list's children are visited, even
    // when the list is empty.
    v.collectionStart("warnings");
    Iterator warningsIter  = warnings.iterator();
    while(warningsIter.hasNext()){
      ((IWarning)warningsIter.next()).accept(v);
    }
    v.collectionStart("operations");
    Iterator operationsIter  = operations.iterator();
    while(operationsIter.hasNext()){
      ((IInternalPartialUpdateOperation)operationsIter.next()).accept(v);
    }
    v.exit(this);
  }
  public boolean equals(Object o) {
    if(o == this) {return true;}
    if(o == null || getClass() !=  o.getClass()) {return false;}
    if(id != ((InternalPartialUpdate)o).id) {return false;}
    if(!doc_id.equals(((InternalPartialUpdate)o).doc_id)) {return false;}
    if(!warnings.equals(((InternalPartialUpdate)o).warnings)) {return false;}
    if(!operations.equals(((InternalPartialUpdate)o).operations)) {return false;}
    return true;
  }
  public int hashCode() {
    int result = 17;
    // Folds the 64-bit id into an int by XOR of its two halves: id 5 gives 5, and id 1L<<32 gives
    // 1.
    result = 37 * result + (int) (id ^ (id >>> 32));
    result = 37 * result + warnings.hashCode();
    result = 37 * result + doc_id.hashCode();
    result = 37 * result + operations.hashCode();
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
    		out.print("<internal_partial_update>\n");
    	else {
    	    out.print("<internal_partial_update name=\"");
    	    out.print(name);
    	    out.print("\">\n");
    	}

    out.print(i);			//id
    out.print("  <longint name=\"id\" value=\"");
    out.print(id);
    out.print("\"/>\n");

	out.print(i);			//warnings
    	out.print("  <warningCollection name=\"warnings\">\n");
    	// Flushed before each warning writes to os through its own writer, which keeps the tags in
    	// order.
    	out.flush();
    Iterator warningsIter  = warnings.iterator();
    	while(warningsIter.hasNext()){
      		((Warning)warningsIter.next()).toXML(os, indent+4, "");
   	}
   	out.print(i);
   	out.print("  </warningCollection>\n");

   	// Flushed so everything printed so far reaches os before doc_id writes to it through its own
   	// writer.
   	out.flush();
 	doc_id.toXML(os, indent+4, "doc_id");
	out.print(i);			//operations
   	out.print("  <internal_partial_update_operationCollection name=\"operations\">\n");
   	out.flush();
   	Iterator operationsIter  = operations.iterator();
   	while(operationsIter.hasNext()){
      		((InternalPartialUpdateOperation)operationsIter.next()).toXML(os, indent+4, "");
   	}
   	out.print(i);
   	out.print("  </internal_partial_update_operationCollection>\n");

  	out.print(i.toString());
  	out.print("</internal_partial_update>\n");
  	out.flush();
  }
  public int getMsgCode() {
    return DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE.getCode();
  }
}
