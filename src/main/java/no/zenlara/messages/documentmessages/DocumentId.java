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
*  Identifies a document.
*/
public class DocumentId implements IDocumentId {

    protected String id;
    protected List routing_attributes;

    DocumentId(String id_, List routingAttributes_ ) {
    	this.id = id_; 
    	this.routing_attributes = routingAttributes_; 
    }
    
    DocumentId(String id_) {
		this.id = id_;
		this.routing_attributes =  new ArrayList();
	}
    
    /**
    *  Creates a DocumentId by reading the object from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocumentId.
    */
    DocumentId(DataInputStream in) throws IOException  {
        readObject(in);
    }


    /**
    *  The document ID.
    */
    public String getId(){
        return id;
    }
    public void setId(String value) {
        id = value;
    }

    /**
    *  Routing attributes.
    */
    public List getRoutingAttributes(){
        return routing_attributes;
    }
    public void addToRoutingAttributes( IKeyValuePair value) {
        routing_attributes.add( value );
    }
    public void setRoutingAttributes( List routing_attributes ) {
        this.routing_attributes = routing_attributes;
    }
	
	  /**
    *  Creates the object by reading from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocumentId.
    */
    private void readObject(DataInputStream in) throws IOException {
        int id_size = in.readInt();
        byte[] idBytes = new byte[id_size];
        in.readFully(idBytes);
        id = new String(idBytes, "UTF-8");
        int routing_attributes_size = in.readInt();
        routing_attributes = new ArrayList(routing_attributes_size);
        for ( int i = 0; i < routing_attributes_size; i++ ) {
            DocumentmessagesMsgdefs cls_id = DocumentmessagesMsgdefs.get(in.readInt());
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
            routing_attributes.add(element);
        }
    }

    /**
    *  Generates a binary representation of the object and stores it in an output stream.
    *  @param out The output stream to store the binary representation.
    */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.DOCUMENT_ID.getCode());
			// Serialise id
        byte[] idBytes = id.getBytes("UTF-8");
        out.writeInt(idBytes.length);
        out.write(idBytes);
			// Serialise routing_attributes.
        out.writeInt(routing_attributes.size());
        Iterator iter = routing_attributes.iterator();
        while (iter.hasNext()) {
            IKeyValuePair element = (IKeyValuePair) iter.next();
            element.writeObject(out);
       }
    }

    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
				// Walk routing_attributes
        visitor.collectionStart("routing_attributes");
        Iterator iter = routing_attributes.iterator();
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
	    if (!id.equals(((DocumentId) object).id)) {
	        return false;
	    }
        if (!routing_attributes.equals(((DocumentId) object).routing_attributes)) {
	        return false;
	    }
        return true;
    }

    public int hashCode() {
        int result = 17;
	    result = 37 * result + id.hashCode();
	    result = 37 * result + routing_attributes.hashCode();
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
            out.print("<document_id>\n");
        else {
           	  out.print("<document_id name=\"");
	        out.print(name);
            out.print("\">\n");
        }
		    // Print XML for id
        out.print(ib);
        out.print("  <string name=\"id\" value=\"");
        out.print(XmlText.escape(id));
        out.print("\"/>\n");
		
		    // Print XML for routing_attributes
        out.print(ib);
		    out.print("  <key_value_pairCollection name=\"routing_attributes\">\n");
        out.flush();
        Iterator iter = routing_attributes.iterator();
        while (iter.hasNext()) {
           	((KeyValuePair) iter.next()).toXML(os, indent+4, "");
        }
        out.print(ib);
        out.print("  </key_value_pairCollection>\n");
        out.print(ib.toString());
        out.print("</document_id>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.DOCUMENT_ID.getCode();
    }

}
