/*
 * Holds a list of indexing errors and gives it the same binary, XML and visitor forms as its
 * elements. writeObject writes a type code and a count, then lets each element write itself, type
 * code first. readObject reverses this: it reads the count, then for each entry reads a type code
 * that selects which of four error classes parses the rest. The list may be shared with the
 * caller.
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

/**
   Abstract IndexingErrors<br>
*/
public class IndexingErrors implements IIndexingErrors{
    
    protected List errors;
    
    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up here
     * and addToErrors changes the caller's list.
     */
    IndexingErrors( List errors ) {
        this.errors = errors;
    }
    
    IndexingErrors( ) {
        this.errors = new ArrayList();
    }
    
    /**
     * Reading starts at the count, so the INDEXING_ERRORS code that writeObject writes first must
     * already have been read by the caller.
     */
    IndexingErrors( DataInputStream in ) throws IOException {
        readObject(in);
    }
    
    public List getErrors() {
        return this.errors;
    }
    
    public void addToErrors(IIndexingError error) {
        this.errors.add(error);
    }
    
    public void setErrors(List errors) {
        this.errors = errors;
    }
    
    private void readObject( DataInputStream in ) throws IOException {
        int num = in.readInt();
        // A negative count would otherwise run the loop zero times and give an empty list instead
        // of reporting the bad stream.
        if ( num < 0 ) {
            throw new IOException("Invalid number of errors: " + num);
        }
        errors = new ArrayList();
        for ( int j = 0; j < num ; j++) {
            IIndexingError entity = null;
            // Each element carries its own type code. When the code matches none of the four types
            // below, entity stays null and a null entry is added.
            DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
            if ( type == DocumentmessagesMsgdefs .INDEXING_ERROR ) {
                entity = new IndexingError(in);
            }
            if ( type == DocumentmessagesMsgdefs .RESOURCE_ERROR ) {
                entity = new ResourceError(in);
            }
            if ( type == DocumentmessagesMsgdefs .UNKNOWN_DOCUMENT ) {
                entity = new UnknownDocument(in);
            }
            if ( type == DocumentmessagesMsgdefs .INVALID_CONTENT ) {
                entity = new InvalidContent(in);
            }
            errors.add(entity);
        }
        
    }
    
    public void writeObject( DataOutputStream out ) throws IOException {
        out.writeInt(DocumentmessagesMsgdefs .INDEXING_ERRORS.getCode());
        out.writeInt(errors.size());
        Iterator iter = errors.iterator();
        while ( iter.hasNext() ) ((IIndexingError)iter.next()).writeObject(out);
    }
    
    
    public void accept(IDocumentmessagesVisitor visitor) {
        visitor.visit(this);
        // Elements are visited in list order between visit and exit, so a visitor sees the errors
        // nested under this collection.
        visitor.collectionStart("errors");
        Iterator iter = errors.iterator();
        while ( iter.hasNext() ) ((IIndexingError)iter.next()).accept(visitor);
        visitor.exit(this);		 
    }
    public boolean equals(Object o) {
        if ( o == this ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;
        // Uses list equality, so both the order and the number of errors matter.
        if ( !errors.equals( ((IndexingErrors)o).errors)  ) return false;
        return true;
    }
    
    public int hashCode() {
        int result = 17;
        result = 37*result + errors.hashCode(); 
        return result;
    }
    
    public void toXML( OutputStream os ) {toXML(os,0,"");}
    public void toXML( OutputStream os, int indent, String name ) {
        StringBuffer pad = new StringBuffer(indent);
        for ( int j = 0; j < indent; j++)
            pad.append(" ");
        PrintWriter out = new PrintWriter(os);
        out.print(pad.toString());
        if ( name.equals("") ) out.print("<indexing_errors>\n");
        else out.print("<indexing_errors name=\""+name+"\">\n");
        out.print(pad);
        out.print("  <indexing_errorCollection name=\"errors\">\n");
        // The flush is needed because each element's toXML writes to os through its own writer;
        // without it this header could appear after the children.
        out.flush();
        Iterator iterator = errors.iterator();
        // Every element must be an IndexingError instance or the cast throws. Children are
        // indented four spaces deeper than this element.
        while (iterator.hasNext()) {	
            ((IndexingError)iterator.next()).toXML(os,indent+4,"");
        }
        out.print(pad);
        out.print("  </indexing_errorCollection>\n");
        out.print(pad.toString());
        out.print("</indexing_errors>\n");
        out.flush();
    }

    public int getMsgCode() {
        return DocumentmessagesMsgdefs .INDEXING_ERRORS.getCode();
    }
}
