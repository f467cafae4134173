/*
 * Holds the outcome record for one document operation: session and operation ids, a subsystem
 * name, an operation_state, a modified count, the document id, and lists of errors and warnings.
 * writeObject emits a leading DOCUMENT_STATUS code followed by the fields. The stream constructor
 * reads only the fields, so whoever decodes a stream must first read that code and pick this
 * class, as the distributer and DocumentStatusset do. The document id and each error and warning
 * are written by their own writeObject, and are read back by looking up a type code before each
 * body. accept and toXML walk the same fields and lists for visitors and XML output.
 */
package no.zenlara.messages.documentmessages;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentStatus implements IDocumentStatus{

	protected int last_session_id;
	protected long last_operation_id;
	protected String subsystem;
	protected operation_state state;
	protected int modified;
	protected IDocumentId doc_id;
	protected List errors;
	protected List warnings;

	/**
	 * Stores both lists by reference, so later changes to the caller's lists show through
	 * getErrors, getWarnings, equals and the encoded form.
	 */
	DocumentStatus(int last_session_id, long last_operation_id, String subsystem, operation_state state, int modified, IDocumentId doc_id, List errors, List warnings) {
		this.last_session_id = last_session_id;
		this.last_operation_id = last_operation_id;
		this.subsystem = subsystem;
		this.state = state;
		this.modified = modified;
		this.doc_id = doc_id;
		this.errors = errors;
		this.warnings = warnings;
	}

	/**
	 * Starts with empty, growable lists so addToErrors and addToWarnings work straight away.
	 */
	DocumentStatus(int last_session_id, long last_operation_id, String subsystem, operation_state state, int modified, IDocumentId doc_id) {
		this.last_session_id = last_session_id;
		this.last_operation_id = last_operation_id;
		this.subsystem = subsystem;
		this.state = state;
		this.modified = modified;
		this.doc_id = doc_id;
		this.errors = new ArrayList();
		this.warnings = new ArrayList();
	}

	/**
	 * Expects the stream to be positioned just after the DOCUMENT_STATUS code, since readObject
	 * starts at last_session_id.
	 */
	DocumentStatus(DataInputStream in) throws IOException {
		this.readObject(in);
	}


	public int getLastSessionId() {
		return last_session_id;
	}
	
	public void setLastSessionId(int v) {
		this.last_session_id = v;
	}

	public long getLastOperationId() {
		return last_operation_id;
	}
	
	public void setLastOperationId(long v) {
		this.last_operation_id = v;
	}

	public String getSubsystem() {
		return subsystem;
	}
	
	public void setSubsystem(String v) {
		this.subsystem = v;
	}

	public operation_state getState() {
		return state;
	}
	
	public void setState(operation_state v) {
		this.state = v;
	}

	public int getModified() {
		return modified;
	}
	
	public void setModified(int v) {
		this.modified = v;
	}

	public IDocumentId getDocId() {
		return doc_id;
	}
	
	public void setDocId(IDocumentId v) {
		this.doc_id = v;
	}

	/**
	 * Returns the field itself, not a copy, so adding to it changes this status, its equality and
	 * its hash.
	 */
	public List getErrors() {
		return errors;		
	}

	public void addToErrors(IError error) {
		errors.add(error);
	}

	/**
	 * Replaces the list reference itself; writeObject and accept cast every element to IError, so
	 * the list should hold only those.
	 */
	public void setErrors(List c) {
		errors = c;
	}

	public List getWarnings() {
		return warnings;		
	}

	public void addToWarnings(IWarning warning) {
		warnings.add(warning);
	}

	public void setWarnings(List c) {
		warnings = c;
	}

	//
	// Read object
	//
	private void readObject(DataInputStream in) throws IOException {
		this.last_session_id = in.readInt();
		this.last_operation_id = in.readLong();
		  // The subsystem arrives as a byte length followed by that many UTF-8 bytes, the same
		  // layout writeObject produces.
		  int bytes = in.readInt();
		  byte[] buffer = readBytes(in, bytes);
		this.subsystem = new String(buffer, "UTF-8");
		this.state = operation_state.get(in.readInt());
		this.modified = in.readInt();
		// The document id is preceded by its own type code; any code other than DOCUMENT_ID leaves
		// doc_id null and reads no id body.
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		IDocumentId entity = null;
		if ( type == DocumentmessagesMsgdefs.DOCUMENT_ID ) {
			entity = new DocumentId(in);
		}
		this.doc_id = entity;
		  int errorCount = in.readInt();
		  // writeObject always writes a list size here, which is never negative, so a negative
		  // count is rejected before any list is built; zero gives an empty list.
		  if ( errorCount < 0 ) {
			throw new IOException("Invalid error count: " + errorCount);
		  }
		  this.errors = new ArrayList();
		  for ( int j = 0; j < errorCount; j++ ) {
			// Each error carries a leading type code that picks the concrete class whose stream
			// constructor reads the rest; a code with no match adds null for that entry.
			DocumentmessagesMsgdefs t = DocumentmessagesMsgdefs.get(in.readInt());
			IError e = null;
			if ( t == DocumentmessagesMsgdefs.ERROR ) {   e = new Error(in); }
			if ( t == DocumentmessagesMsgdefs.RESOURCE_ERROR ) {   e = new ResourceError(in); }
			if ( t == DocumentmessagesMsgdefs.INDEXING_ERROR ) {   e = new IndexingError(in); }
			if ( t == DocumentmessagesMsgdefs.UNKNOWN_DOCUMENT ) {   e = new UnknownDocument(in); }
			if ( t == DocumentmessagesMsgdefs.INVALID_CONTENT ) {   e = new InvalidContent(in); }
			if ( t == DocumentmessagesMsgdefs.SERVER_UNAVAILABLE ) {   e = new ServerUnavailable(in); }
			if ( t == DocumentmessagesMsgdefs.PROCESSING_ERROR ) {   e = new ProcessingError(in); }
			if ( t == DocumentmessagesMsgdefs.FORMAT_ERROR ) {   e = new FormatError(in); }
			if ( t == DocumentmessagesMsgdefs.UTF8_ERROR ) {   e = new Utf8Error(in); }
			if ( t == DocumentmessagesMsgdefs.OPERATION_DROPPED ) {   e = new OperationDropped(in); }
			if ( t == DocumentmessagesMsgdefs.XML_ERROR ) {   e = new XmlError(in); }
			if ( t == DocumentmessagesMsgdefs.OPERATION_LOST ) {   e = new OperationLost(in); }
			errors.add(e);
		  }
		  int warningCount = in.readInt();
		  if ( warningCount < 0 ) {
			throw new IOException("Invalid warning count: " + warningCount);
		  }
		  this.warnings = new ArrayList();
		  // Warnings use the same code-then-body layout as errors, with WARNING as the only
		  // recognised code.
		  for ( int j = 0; j < warningCount; j++ ) {
			DocumentmessagesMsgdefs t = DocumentmessagesMsgdefs.get(in.readInt());
			IWarning e = null;
			if ( t == DocumentmessagesMsgdefs.WARNING ) {   e = new Warning(in); }
			warnings.add(e);
		  }
	}

	/**
	 * Reads exactly length bytes in steps of at most 8192, so a large length read from the stream
	 * only costs memory as bytes actually arrive; for length 20000 the steps are 8192, 8192 and
	 * 3616. A length of 0 yields an empty array, and a stream that ends early makes readFully
	 * throw EOFException.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		if ( length < 0 ) {
			throw new IOException("Invalid length: " + length);
		}
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while ( remaining > 0 ) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

    //
    // Write object
    //
	public void writeObject(DataOutputStream out) throws IOException {
		// The leading code lets a reader pick this class before calling the stream constructor,
		// which does not read it back.
		out.writeInt(DocumentmessagesMsgdefs.DOCUMENT_STATUS.getCode());
		out.writeInt(last_session_id);
		out.writeLong(last_operation_id);
		  // The length written is the byte count after UTF-8 encoding, not the character count;
		  // "é" is written with length 2.
		  byte[] subsystemBytes = this.subsystem.getBytes("UTF-8");
		  out.writeInt(subsystemBytes.length);
		  out.write(subsystemBytes);
		out.writeInt(this.state.getCode());
		out.writeInt(modified);
		// readObject reads a type code ahead of the id body, so the id's own writeObject has to
		// start with its DOCUMENT_ID code.
		doc_id.writeObject(out);
		// Each count precedes its elements so readObject knows how many code-and-body entries to
		// read; list order is kept, which equals depends on.
		out.writeInt(this.errors.size());
		Iterator iter = this.errors.iterator();
		while ( iter.hasNext() ) {
			((IError)iter.next()).writeObject(out);
		}
		out.writeInt(this.warnings.size());
		iter = this.warnings.iterator();
		while ( iter.hasNext() ) {
			((IWarning)iter.next()).writeObject(out);
		}
	}

	/**
	 * Visits this status first, then marks the start of each collection before visiting its
	 * elements in list order, and finally calls exit, so a visitor sees errors and then warnings
	 * between visit and exit.
	 */
	public void accept( IDocumentmessagesVisitor v ) {
		v.visit( this );
		v.collectionStart("errors");
		Iterator iter = this.errors.iterator();
		while ( iter.hasNext() ) {
			((IError)iter.next()).accept(v);
		}
		v.collectionStart("warnings");
		iter = this.warnings.iterator();
		while ( iter.hasNext() ) {
			((IWarning)iter.next()).accept( v );
		}
		v.exit(this);
	}

	
	/**
	 * Compares every field, both lists element by element in order, and requires the exact same
	 * runtime class, so a subclass instance never equals a DocumentStatus.
	 */
	public boolean equals(Object o) {
		if (o == this) {
				return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
				return false;
		}
		if (last_session_id != ((DocumentStatus) o).last_session_id) {
				return false;
		}
		if (last_operation_id != ((DocumentStatus) o).last_operation_id) {
				return false;
		}
		if (!subsystem.equals(((DocumentStatus) o).subsystem)) {
				return false;
		}
		if (!state.equals(((DocumentStatus) o).state)) {
				return false;
		}
		if (modified != ((DocumentStatus) o).modified) {
				return false;
		}
		if (!doc_id.equals(((DocumentStatus) o).doc_id)) {
				return false;
		}
		if (!errors.equals(((DocumentStatus) o).errors)) {
				return false;
		}
		if (!warnings.equals(((DocumentStatus) o).warnings)) {
				return false;
		}
		return true;
	}

	public int hashCode() {
		// Combines the same fields that equals compares, so equal statuses get equal hashes.
		int result = 17;
		result = 37 * result + last_session_id;
		// Folds the 64-bit id into 32 bits by xoring its halves; for example 0x0000000100000005
		// gives 1 ^ 5 = 4.
		result = 37 * result + (int) (last_operation_id ^ (last_operation_id >>> 32));
		result = 37 * result + subsystem.hashCode();
		result = 37 * result + state.hashCode();
		result = 37 * result + modified;
		result = 37 * result + doc_id.hashCode();
		result = 37 * result + errors.hashCode();
		result = 37 * result + warnings.hashCode();
		return result;
	}

	//
	// Dump object to XML
	//
	public void toXML(OutputStream os) {
		toXML( os, 0, "" );
	}
	public void toXML(OutputStream os, int indent, String name) {
		// The prefix is indent spaces; the nested id, errors and warnings are written at indent+4.
		StringBuffer i = new StringBuffer(indent);
		for ( int j = 0; j < indent; j++ ) { i.append(" "); }
		PrintWriter out = new PrintWriter(os);
		out.print(i.toString());
		// An empty name gives a bare element; any other name becomes a name attribute.
		if ( name.equals("") ) {
			out.print("<document_status>\n");
		} else {
			out.print("<document_status name=\"");
			out.print(name);
			out.print("\">\n");
		}
		out.print(i);
		out.print("  <int name=\"last_session_id\" value=\""); out.print(last_session_id); out.print("\"/>\n");
		out.print(i);
		out.print("  <longint name=\"last_operation_id\" value=\""); out.print(last_operation_id); out.print("\"/>\n");
		out.print(i);
		out.print("  <string name=\"subsystem\" value=\""); out.print(XmlText.escape(subsystem)); out.print("\"/>\n");
		out.print(i);
		out.print("  <operation_state name=\"state\" value=\""); out.print(state.getName()); out.print("\"/>\n");
		out.print(i);
		out.print("  <int name=\"modified\" value=\""); out.print(modified); out.print("\"/>\n");
		// The PrintWriter buffers, so it is flushed before doc_id writes to the same stream
		// directly; without this the id could appear ahead of the fields above.
		out.flush();
		doc_id.toXML(os, indent+4, "doc_id");
		out.print(i); out.print("  <errorCollection name=\"errors\">\n"); out.flush();
		// Each element is cast to Error and writes itself to os at indent+4 with no name; the
		// flush above keeps the opening collection tag ahead of them.
		Iterator iterator = errors.iterator();
		while ( iterator.hasNext() ) {
			((Error) iterator.next()).toXML(os, indent+4, "");
		}
		out.print(i); out.print("  </errorCollection>\n");
		out.print(i); out.print("  <warningCollection name=\"warnings\">\n"); out.flush();
		// Warnings are cast to Warning and written the same way, after the flushed opening tag.
		iterator = warnings.iterator();
		while ( iterator.hasNext() ) {
			((Warning) iterator.next()).toXML(os, indent+4, "");
		}
		out.print(i); out.print("  </warningCollection>\n");
		out.print(i.toString());
		out.print("</document_status>\n");
		out.flush();
	}

	/**
	 * Returns the same code writeObject writes first; the distributer passes it to the Packet it
	 * builds.
	 */
	public int getMsgCode() {
		return DocumentmessagesMsgdefs.DOCUMENT_STATUS.getCode();
	}
}
