package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
*  An error reported for a document.
*/
public class DocumentError implements IDocumentError {

    protected IDocumentId id;
    protected String module;
    protected String error_message;

    DocumentError(IDocumentId id_, String module_, String errorMessage_ ) {
    	this.id = id_; 
    	this.module = module_; 
    	this.error_message = errorMessage_; 
    }
    
    /**
    *  Creates a DocumentError by reading the object from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocumentError.
    */
    DocumentError(DataInputStream in) throws IOException  {
        readObject(in);
    }


    /**
    *  The document.
    */
    public IDocumentId getId(){
        return id;
    }
    public void setId(IDocumentId value) {
        id = value;
    }

    /**
    *  The module.
    */
    public String getModule(){
        return module;
    }
    public void setModule(String value) {
        module = value;
    }

    /**
    *  The error message.
    */
    public String getErrorMessage(){
        return error_message;
    }
    public void setErrorMessage(String value) {
        error_message = value;
    }
	
	  /**
    *  Creates the object by reading from an input stream that has been serialized.
    *  @param in A stream with a serialized object of type IDocumentError.
    */
    private void readObject(DataInputStream in) throws IOException {
        id = null;	
        DocumentmessagesMsgdefs cls_id = DocumentmessagesMsgdefs.get(in.readInt());
        if ( cls_id == DocumentmessagesMsgdefs.DOCUMENT_ID ) id = new DocumentId(in);
        int module_size = in.readInt();
        byte[] moduleBytes = new byte[module_size];
        in.readFully(moduleBytes);
        module = new String(moduleBytes, "UTF-8");
        int error_message_size = in.readInt();
        byte[] errorMessageBytes = new byte[error_message_size];
        in.readFully(errorMessageBytes);
        error_message = new String(errorMessageBytes, "UTF-8");
    }

    /**
    *  Generates a binary representation of the object and stores it in an output stream.
    *  @param out The output stream to store the binary representation.
    */
    public void writeObject(DataOutputStream out) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs.DOCUMENT_ERROR.getCode());
			// Serialise id
        id.writeObject(out);
			// Serialise module
        byte[] moduleBytes = module.getBytes("UTF-8");
        out.writeInt(moduleBytes.length);
        out.write(moduleBytes);
			// Serialise error_message
        byte[] errorMessageBytes = error_message.getBytes("UTF-8");
        out.writeInt(errorMessageBytes.length);
        out.write(errorMessageBytes);
    }

    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
        visitor.exit( this );
    }

    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
	    if (!id.equals(((DocumentError) object).id)) {
	        return false;
	    }
        if (!module.equals(((DocumentError) object).module)) {
	        return false;
	    }
        if (!error_message.equals(((DocumentError) object).error_message)) {
	        return false;
	    }
        return true;
    }

    public int hashCode() {
        int result = 17;
	    result = 37 * result + id.hashCode();
	    result = 37 * result + module.hashCode();
	    result = 37 * result + error_message.hashCode();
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
            out.print("<document_error>\n");
        else {
           	  out.print("<document_error name=\"");
	        out.print(name);
            out.print("\">\n");
        }
        out.flush();
		    // Print XML for id.
        id.toXML(os, indent + 4, "id");
		
		    // Print XML for module
        out.print(ib);
        out.print("  <string name=\"module\" value=\"");
        out.print(XmlText.escape(module));
        out.print("\"/>\n");
		
		    // Print XML for error_message
        out.print(ib);
        out.print("  <string name=\"error_message\" value=\"");
        out.print(XmlText.escape(error_message));
        out.print("\"/>\n");
        out.print(ib.toString());
        out.print("</document_error>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs.DOCUMENT_ERROR.getCode();
    }

}
