/*
 * Holds an ordered list of document statuses and moves it between the wire format, visitors and
 * XML. writeObject writes the DOCUMENT_STATUSSET code, a count, and then each status, and each
 * status writes its own DOCUMENT_STATUS code first. The stream constructor expects the set code to
 * be consumed already. It reads back the count and the code-prefixed statuses.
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
 * A set of document statuses.
 */
public class DocumentStatusset implements IDocumentStatusset{

	protected List documents;

	/**
	 * Keeps the given list itself, so the caller and this set share it.
	 */
	DocumentStatusset(List documents ) {
		this.documents = documents;
	}

	DocumentStatusset(  ) {
		this.documents = new ArrayList();
	}

	DocumentStatusset(DataInputStream in) throws IOException {
		this.readObject(in);
	}

	/** 
	 *  Get the documents collection.
	 */
	public List getDocuments() {
		// Returns the live list; changes to it show up in writeObject, equals and hashCode.
		return documents;		
	}

	/**
	 * Add to the documents collection.
	 */
	public void addToDocuments(IDocumentStatus documentStatus) {
		documents.add(documentStatus);
	}

	public void setDocuments(List c) {
		this.documents = c;
	}

	//
	// Read object
	//
	private void readObject(DataInputStream in) throws IOException {
		  int num = in.readInt();
		  // A negative count is rejected; zero gives an empty list.
		  if ( num < 0 ) {
			throw new IOException("Invalid document count: " + num);
		  }
		  this.documents = new ArrayList();
		  for ( int j = 0; j < num; j++ ) {
			// Each entry starts with a type code; only DOCUMENT_STATUS builds an entry, and any
			// other code adds null.
			DocumentmessagesMsgdefs t = DocumentmessagesMsgdefs.get(in.readInt());
			IDocumentStatus e = null;
			if ( t == DocumentmessagesMsgdefs.DOCUMENT_STATUS ) {   e = new DocumentStatus(in); }
			documents.add(e);
		  }
	}

    //
    // Write object
    //
	public void writeObject(DataOutputStream out) throws IOException {
		out.writeInt(DocumentmessagesMsgdefs.DOCUMENT_STATUSSET.getCode());
		// For two statuses the stream is the set code, 2, then a DOCUMENT_STATUS code and fields
		// for each, which is the order readObject reads them in.
		out.writeInt(this.documents.size());
		Iterator iter = this.documents.iterator();
		while ( iter.hasNext() ) {
			((IDocumentStatus)iter.next()).writeObject(out);
		}
	}

	/**
	 * Visits the set, marks the documents collection, visits each status, and each status visits
	 * its own errors and warnings before returning. It ends by calling exit.
	 */
	public void accept( IDocumentmessagesVisitor v ) {
		v.visit( this );
		v.collectionStart("documents");
		Iterator iter = this.documents.iterator();
		while ( iter.hasNext() ) {
			((IDocumentStatus)iter.next()).accept( v );
		}
		v.exit(this);
	}

	
	public boolean equals(Object o) {
		if (o == this) {
				return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
				return false;
		}
		if (!documents.equals(((DocumentStatusset) o).documents)) {
				return false;
		}
		return true;
	}

	public int hashCode() {
		int result = 17;
		// An empty list hashes to 1, so an empty set hashes to 37 * 17 + 1 = 630.
		result = 37 * result + documents.hashCode();
		return result;
	}

	//
	// Dump object to XML
	//
	public void toXML(OutputStream os) {
		toXML( os, 0, "" );
	}
	public void toXML(OutputStream os, int indent, String name) {
		StringBuffer i = new StringBuffer(indent);
		for ( int j = 0; j < indent; j++ ) { i.append(" "); }
		PrintWriter out = new PrintWriter(os);
		out.print(i.toString());
		if ( name.equals("") ) {
			out.print("<document_statusset>\n");
		} else {
			out.print("<document_statusset name=\"");
			out.print(name);
			out.print("\">\n");
		}
		// Flushed before each status writes straight to os, so the opening tag comes first;
		// statuses are nested at indent+4.
		out.print(i); out.print("  <document_statusCollection name=\"documents\">\n"); out.flush();
		Iterator iterator = documents.iterator();
		while ( iterator.hasNext() ) {
			((DocumentStatus) iterator.next()).toXML(os, indent+4, "");
		}
		out.print(i); out.print("  </document_statusCollection>\n");
		out.print(i.toString());
		out.print("</document_statusset>\n");
		out.flush();
	}

	public int getMsgCode() {
		return DocumentmessagesMsgdefs.DOCUMENT_STATUSSET.getCode();
	}
}
