/*
 * Represents an indexing error message and converts it between three forms: a binary form written
 * by writeObject and read back through the stream constructor, an XML text form from toXML, and a
 * visitor walk from accept. The fields are inherited from Error, whose constructors set or read
 * them. This class adds no fields, so its readObject reads nothing beyond what super(in) consumed.
 * Equality and hashing cover all seven fields.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
   This is an abstract class for error messages that deal with indexing errors<br>
   
*/
public class IndexingError extends Error implements IIndexingError {
    
    IndexingError( int error_code, action suggested_action, String description, String subsystem,int session_id,long operation_id,List arguments ) {
        super(error_code,suggested_action,description,subsystem,session_id,operation_id,arguments);
    }
    
    IndexingError( int error_code, action suggested_action, String description, String subsystem,int session_id,long operation_id ) {
        super(error_code,suggested_action,description,subsystem,session_id,operation_id);
    }
    
    /**
     * The type code that writeObject puts first is not read here. The caller, such as
     * IndexingErrors.readObject, reads it to choose this class before calling this constructor.
     */
    IndexingError( DataInputStream in ) throws IOException {
        super(in);
        readObject(in);
    }
    
    private void readObject( DataInputStream in ) throws IOException {
        
    }
    
    /**
     * Strings are written as an int byte count followed by UTF-8 bytes, so the count is in bytes,
     * not characters: "é" gives a count of 2. description, subsystem and arguments must be
     * non-null, and every argument must be a String or the cast throws ClassCastException.
     */
    public void writeObject( DataOutputStream out ) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs .INDEXING_ERROR.getCode());
        out.writeInt(error_code);
        out.writeInt(suggested_action.getCode());
        byte[] descriptionBytes = description.getBytes("UTF-8");
        out.writeInt(descriptionBytes.length);
        out.write(descriptionBytes);
        byte[] subsystemBytes = subsystem.getBytes("UTF-8");
        out.writeInt(subsystemBytes.length);
        out.write(subsystemBytes);
        out.writeInt(session_id);
        out.writeLong(operation_id);
        // The argument count comes first so a reader knows how many length-prefixed strings
        // follow; an empty list writes just 0.
        out.writeInt(arguments.size());
        Iterator iter = arguments.iterator();
        while ( iter.hasNext() ) {
            byte[] argumentBytes = ((String)iter.next()).getBytes("UTF-8");
            out.writeInt(argumentBytes.length);
            out.write(argumentBytes);
        }
    }
    
    
    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
        visitor.exit(this);
    }

    public boolean equals(Object o) {
        if ( o == this ) return true;
        // Comparing exact classes means an instance of a subclass never equals an IndexingError,
        // even with identical fields.
        if ( o == null || getClass() != o.getClass() ) return false;
        if ( error_code != ((IndexingError)o).error_code ) return false;
        if ( !suggested_action.equals( ((IndexingError)o).suggested_action)  ) return false;
        if ( !description.equals( ((IndexingError)o).description)  ) return false;
        if ( !subsystem.equals( ((IndexingError)o).subsystem)  ) return false;
        if ( session_id != ((IndexingError)o).session_id ) return false;
        if ( operation_id != ((IndexingError)o).operation_id ) return false;
        if ( !arguments.equals( ((IndexingError)o).arguments)  ) return false;
        return true;
    }
    
    public int hashCode() {
        int result = 17;
        result = 37*result + error_code;
        result = 37*result + suggested_action.hashCode(); 
        result = 37*result + description.hashCode(); 
        result = 37*result + subsystem.hashCode(); 
        result = 37*result + session_id;
        // Folds the 64-bit id into 32 bits by XOR of its two halves: for (1L<<32)|5 the int result
        // is 1 XOR 5 = 4.
        result = 37*result + (int)(operation_id ^ (operation_id >>> 32));
        result = 37*result + arguments.hashCode(); 
        return result;
    }
    
    public void toXML( OutputStream os ) {toXML(os,0,"");}
    /**
     * Each line starts with indent spaces, and child elements get two more. An empty name leaves
     * out the name attribute. The PrintWriter wraps os and is flushed but not closed, so the
     * caller's stream stays open.
     */
    public void toXML( OutputStream os, int indent, String name ) {
        StringBuffer pad = new StringBuffer(indent);
        for ( int j = 0; j < indent; j++)
            pad.append(" ");
        PrintWriter out = new PrintWriter(os);
        out.print(pad.toString());
        if ( name.equals("") ) out.print("<indexing_error>\n");
        else out.print("<indexing_error name=\""+name+"\">\n");
        out.print(pad);
        out.print("  <int name=\"error_code\" value=\""+error_code+"\"/>\n");
        out.print(pad);
        out.print("  <action name=\"suggested_action\" value=\""+suggested_action.getName()+"\"/>\n");
        out.print(pad);
        out.print("  <string name=\"description\" value=\""+XmlText.escape(description)+"\"/>\n");
        out.print(pad);
        out.print("  <string name=\"subsystem\" value=\""+XmlText.escape(subsystem)+"\"/>\n");
        out.print(pad);
        out.print("  <int name=\"session_id\" value=\""+session_id+"\"/>\n");
        out.print(pad);
        out.print("  <longint name=\"operation_id\" value=\""+operation_id+"\"/>\n");
        out.print(pad);
        out.print("  <stringCollection name=\"arguments\">\n");
        out.flush();
        Iterator iterator = arguments.iterator();
        while (iterator.hasNext()) {	
            out.print(pad);
            // Each argument is XML-escaped after toString, so a non-String element prints here
            // even though writeObject would reject it.
            out.print("  <string value=\""+XmlText.escape(iterator.next().toString())+"\"/>\n");
        }
        out.print(pad);
        out.print("  </stringCollection>\n");
        out.print(pad.toString());
        out.print("</indexing_error>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs .INDEXING_ERROR.getCode();
    }
}
