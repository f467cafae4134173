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
*  A document.
*/
public class Document implements IDocument {

    protected IDocumentId doc_id;
    protected List document_attributes;

    Document(IDocumentId docId_, List documentAttributes_ ) {
    	this.doc_id = docId_; 
    	this.document_attributes = documentAttributes_; 
    }
    
    Document(IDocumentId docId_) {
		this.doc_id = docId_;
		this.document_attributes =  new ArrayList();
	}
    
    /**
    *  Creates a Document by reading the object from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocument.
    */
    Document(DataInputStream in) throws IOException  {
        readObject(in);
    }


    /**
    *  The document ID.
    */
    public IDocumentId getDocId(){
        return doc_id;
    }
    public void setDocId(IDocumentId value) {
        doc_id = value;
    }

    /**
    *  The document attributes.
    */
    public List getDocumentAttributes(){
        return document_attributes;
    }
    public void addToDocumentAttributes( IKeyValuePair value) {
        document_attributes.add( value );
    }
    public void setDocumentAttributes( List document_attributes ) {
        this.document_attributes = document_attributes;
    }
	
	  /**
    *  Creates the object by reading from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocument.
    */
    private void readObject(DataInputStream in) throws IOException {
        doc_id = null;	
        DocumentmessagesMsgdefs cls_id = DocumentmessagesMsgdefs.get(in.readInt());
        if ( cls_id == DocumentmessagesMsgdefs.DOCUMENT_ID ) doc_id = new DocumentId(in);
        int document_attributes_size = in.readInt();
        document_attributes = new ArrayList(document_attributes_size);
        for ( int i = 0; i < document_attributes_size; i++ ) {
            cls_id = DocumentmessagesMsgdefs.get(in.readInt());
            IKeyValuePair element = null;
            if ( cls_id == DocumentmessagesMsgdefs.KEY_VALUE_PAIR ) element = new KeyValuePair(in);
            if ( cls_id == DocumentmessagesMsgdefs.BYTEARRAY_ATTRIBUTE ) element = new BytearrayAttribute(in);
            if ( cls_id == DocumentmessagesMsgdefs.BOOL_COLLECTION ) element = new BoolCollection(in);
            if ( cls_id == DocumentmessagesMsgdefs.BYTEARRAY_COLLECTION ) element = new BytearrayCollection(in);
            if ( cls_id == DocumentmessagesMsgdefs.FLOAT_ATTRIBUTE ) element = new FloatAttribute(in);
            if ( cls_id == DocumentmessagesMsgdefs.INTEGER_COLLECTION ) element = new IntegerCollection(in);
            if ( cls_id == DocumentmessagesMsgdefs.LONG_COLLECTION ) element = new LongCollection(in);
            if ( cls_id == DocumentmessagesMsgdefs.BOOL_ATTRIBUTE ) element = new BoolAttribute(in);
            if ( cls_id == DocumentmessagesMsgdefs.STRING_ATTRIBUTE ) element = new StringAttribute(in);
            if ( cls_id == DocumentmessagesMsgdefs.LONG_ATTRIBUTE ) element = new LongAttribute(in);
            if ( cls_id == DocumentmessagesMsgdefs.FLOAT_COLLECTION ) element = new FloatCollection(in);
            if ( cls_id == DocumentmessagesMsgdefs.KEY_VALUE_COLLECTION ) element = new KeyValueCollection(in);
            if ( cls_id == DocumentmessagesMsgdefs.INTEGER_ATTRIBUTE ) element = new IntegerAttribute(in);
            if ( cls_id == DocumentmessagesMsgdefs.STRING_COLLECTION ) element = new StringCollection(in);
            document_attributes.add(element);
        }
    }

    /**
    *  Generates a binary representation of the object and stores it in an output stream.
    *  @param out The output stream to store the binary representation.
    */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.DOCUMENT.getCode());
				// Serialise doc_id
        doc_id.writeObject(out);
				// Serialise document_attributes.
        out.writeInt(document_attributes.size());
        Iterator iter = document_attributes.iterator();
        while (iter.hasNext()) {
            IKeyValuePair element = (IKeyValuePair) iter.next();
            element.writeObject(out);
       }
    }

    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
				// Walk document_attributes
        visitor.collectionStart("document_attributes");
        Iterator iter = document_attributes.iterator();
        while (iter.hasNext()) {
           IKeyValuePair element = (IKeyValuePair) iter.next();
           element.accept(visitor);
        }
        visitor.exit( this );
    }

    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
	    if (!doc_id.equals(((Document) object).doc_id)) {
	        return false;
	    }
        if (!document_attributes.equals(((Document) object).document_attributes)) {
	        return false;
	    }
        return true;
    }

    public int hashCode() {
        int result = 17;
	    result = 37 * result + doc_id.hashCode();
	    result = 37 * result + document_attributes.hashCode();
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
            out.print("<document>\n");
        else {
           	  out.print("<document name=\"");
	        out.print(name);
            out.print("\">\n");
        }
        out.flush();
		    // Print XML for doc_id.
        doc_id.toXML(os, indent + 4, "doc_id");
		
		    // Print XML for document_attributes
        out.print(ib);
		    out.print("  <key_value_pairCollection name=\"document_attributes\">\n");
        out.flush();
        Iterator iter = document_attributes.iterator();
        while (iter.hasNext()) {
           	((KeyValuePair) iter.next()).toXML(os, indent+4, "");
        }
        out.print(ib);
        out.print("  </key_value_pairCollection>\n");
        out.print(ib.toString());
        out.print("</document>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.DOCUMENT.getCode();
    }

}
