package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
*  A set of document IDs.
*/
public class DocumentIdSet implements IDocumentIdSet {

    protected List doc_ids;

    DocumentIdSet(List docIds_ ) {
    	this.doc_ids = docIds_; 
    }
    
    DocumentIdSet() {
		this.doc_ids =  new ArrayList();
	}
    
    /**
    *  Creates a DocumentIdSet by reading the object from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocumentIdSet.
    */
    DocumentIdSet(DataInputStream in) throws IOException  {
        readObject(in);
    }


    /**
    *  A set of document IDs.
    */
    public List getDocIds(){
        return doc_ids;
    }
    public void addToDocIds( IDocumentId value) {
        doc_ids.add( value );
    }
    public void setDocIds( List doc_ids ) {
        this.doc_ids = doc_ids;
    }
	
	  /**
    *  Creates the object by reading from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocumentIdSet.
    */
    private void readObject(DataInputStream in) throws IOException {
        int doc_ids_size = in.readInt();
        doc_ids = new ArrayList(doc_ids_size);
        for ( int i = 0; i < doc_ids_size; i++ ) {
            DocumentmessagesMsgdefs cls_id = DocumentmessagesMsgdefs.get(in.readInt());
            IDocumentId element = null;
            if ( cls_id == DocumentmessagesMsgdefs.DOCUMENT_ID ) element = new DocumentId(in);
            doc_ids.add(element);
        }
    }

    /**
    *  Generates a binary representation of the object and stores it in an output stream.
    *  @param out The output stream to store the binary representation.
    */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.DOCUMENT_ID_SET.getCode());
			// Serialise doc_ids.
        out.writeInt(doc_ids.size());
        Iterator iter = doc_ids.iterator();
        while (iter.hasNext()) {
            IDocumentId element = (IDocumentId) iter.next();
            element.writeObject(out);
       }
    }

    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
				// Walk doc_ids
        visitor.collectionStart("doc_ids");
        Iterator iter = doc_ids.iterator();
        while (iter.hasNext()) {
           IDocumentId element = (IDocumentId) iter.next();
           element.accept(visitor);
        }
        visitor.exit( this );
    }

    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
	    if (!doc_ids.equals(((DocumentIdSet) object).doc_ids)) {
	        return false;
	    }
        return true;
    }

    public int hashCode() {
        int result = 17;
	    result = 37 * result + doc_ids.hashCode();
        return result;
    }

    public void toXML(OutputStream os) {
        this.toXML(os, 0, "");
    }

    public void toXML(OutputStream os, int indent, String name) {
        StringBuffer ib = new StringBuffer(indent);
        for (int i = 0; i < indent; i++) ib.append(" ");
        PrintWriter out = new PrintWriter(os);
        out.print(ib.toString());
        if (name.equals(""))
            out.print("<document_id_set>\n");
        else {
           	  out.print("<document_id_set name=\"");
	        out.print(name);
            out.print("\">\n");
        }
		    // Print XML for doc_ids
        out.print(ib);
		    out.print("  <document_idCollection name=\"doc_ids\">\n");
        out.flush();
        Iterator iter = doc_ids.iterator();
        while (iter.hasNext()) {
           	((DocumentId) iter.next()).toXML(os, indent+4, "");
        }
        out.print(ib);
        out.print("  </document_idCollection>\n");
        out.print(ib.toString());
        out.print("</document_id_set>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.DOCUMENT_ID_SET.getCode();
    }

}
