/*
 * Carries an insert-xml operation whose only data is one string attribute, key_value. writeObject
 * writes this message's type code, then hands off to key_value. The stream constructor first lets
 * InternalPartialUpdateOperation read from the stream, then readObject reads a type code and
 * parses the attribute. toXML nests the attribute's own XML inside an insert_xml element.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
   Insert xml to a new attribute<br>
   
*/
public class InsertXml extends InternalPartialUpdateOperation implements IInsertXml {
    
    protected IStringAttribute key_value;
    
    /**
     * Relies on the superclass no-argument constructor, and stores key_value as given.
     */
    InsertXml( IStringAttribute key_value ) {
        this.key_value = key_value;
    }
    
    InsertXml( DataInputStream in ) throws IOException {
        super(in);
        readObject(in);
    }
    
    public IStringAttribute getKeyValue() {
        return this.key_value;
    }
    
    public void setKeyValue(IStringAttribute key_value) {
        this.key_value = key_value;
    }
    
    private void readObject( DataInputStream in ) throws IOException {
        IStringAttribute entity = null;
        // Only a STRING_ATTRIBUTE code produces an attribute. Any other code leaves key_value null
        // and reads nothing more from the stream.
        DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
        if ( type == DocumentmessagesMsgdefs .STRING_ATTRIBUTE ) {
            entity = new StringAttribute(in);
        }
        key_value = entity;
    }
    
    public void writeObject( DataOutputStream out ) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs .INSERT_XML.getCode());
        // key_value must be non-null. readObject expects the attribute's data to start with a type
        // code, so key_value.writeObject must begin with one.
        key_value.writeObject(out);
    }
    
    
    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
        visitor.exit(this);
    }

    public boolean equals(Object o) {
        if ( o == this ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;
        // Checks the exact class, then key_value equality; key_value must be non-null here and in
        // hashCode.
        if ( !key_value.equals( ((InsertXml)o).key_value)  ) return false;
        return true;
    }
    
    public int hashCode() {
        int result = 17;
        result = 37*result + key_value.hashCode(); 
        return result;
    }
    
    public void toXML( OutputStream os ) {toXML(os,0,"");}
    public void toXML( OutputStream os, int indent, String name ) {
        StringBuffer pad = new StringBuffer(indent);
        for ( int j = 0; j < indent; j++)
            pad.append(" ");
        PrintWriter out = new PrintWriter(os);
        out.print(pad.toString());
        if ( name.equals("") ) out.print("<insert_xml>\n");
        else out.print("<insert_xml name=\""+name+"\">\n");
        // Flush before the nested call, because key_value.toXML writes straight to os and its
        // output would otherwise come out ahead of the opening tag.
        out.flush();
        key_value.toXML(os,indent+4,"key_value");
        out.print(pad.toString());
        out.print("</insert_xml>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs .INSERT_XML.getCode();
    }
}
