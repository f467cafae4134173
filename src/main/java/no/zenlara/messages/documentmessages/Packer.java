/*
 * Frames document messages for transport and reads them back. writeTo writes the fixed SERIAL_NO
 * int, then lets the message's own writeObject write its message code and fields. Each readX
 * method checks SERIAL_NO, reads the message code, and if the code is the one it expects, builds
 * that type from the rest of the stream. Each unpackX method does the same on a packet's input
 * stream, and pack does the reverse into a new packet. A mismatch at either check throws a bare
 * IOException, and the ints already read stay consumed from the stream.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import no.zenlara.cheetah.ICheetahMessage;
import no.zenlara.net.IPacket;
import no.zenlara.net.Packet;

public class Packer {

	/**
	 * Created on the first getInstance call and returned by every call after that; the class keeps
	 * no other state.
	 */
	private static Packer instance = null;
	/**
	 * The first int of every framed message; if a stream starts with any other value, the reader
	 * rejects it before looking at the message type.
	 */
	public static final int SERIAL_NO = -211918678;

	public static Packer getInstance() {
		if (instance == null) {
			instance = new Packer();
		}
		return instance;
	}

	/**
	 * Each unpack method passes the packet's input stream to the matching read method, so both
	 * paths accept the same framing.
	 */
	public IWarning unpackWarning(IPacket packet) throws IOException {
		return readWarning(packet.getInputStream());
	}

	public IWarning readWarning(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		// The marker check must come before the type read; readers and writeTo depend on this
		// fixed order of two leading ints.
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		// This second int is the message code that the message's writeObject writes first, so the
		// constructor below reads only the fields that follow it.
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.WARNING) {
			return (new Warning(in));
		} else {
			throw new IOException();
		}
	}

	/**
	 * Works like unpackWarning, but only accepts a COLLECTION_INFO code.
	 */
	public ICollectionInfo unpackCollectionInfo(IPacket packet)
			throws IOException {
		return readCollectionInfo(packet.getInputStream());
	}

	public ICollectionInfo readCollectionInfo(InputStream is)
			throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.COLLECTION_INFO) {
			return (new CollectionInfo(in));
		} else {
			throw new IOException();
		}
	}

	public IDocumentId unpackDocumentId(IPacket packet) throws IOException {
		return readDocumentId(packet.getInputStream());
	}

	public IDocumentId readDocumentId(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.DOCUMENT_ID) {
			return (new DocumentId(in));
		} else {
			throw new IOException();
		}
	}

	public IDocument unpackDocument(IPacket packet) throws IOException {
		return readDocument(packet.getInputStream());
	}

	public IDocument readDocument(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		// Only a code that maps to DOCUMENT builds a Document; the Document constructor then reads
		// the rest of the stream.
		if (type == DocumentmessagesMsgdefs.DOCUMENT) {
			return (new Document(in));
		} else {
			throw new IOException();
		}
	}

	public IDocumentIdSet unpackDocumentIdSet(IPacket packet)
			throws IOException {
		return readDocumentIdSet(packet.getInputStream());
	}

	public IDocumentIdSet readDocumentIdSet(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.DOCUMENT_ID_SET) {
			return (new DocumentIdSet(in));
		} else {
			throw new IOException();
		}
	}

	public IError unpackError(IPacket packet) throws IOException {
		return readError(packet.getInputStream());
	}

	public IError readError(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.ERROR) {
			// Only an ERROR code is accepted here, so a stream framed as PROCESSING_ERROR fails
			// with an IOException even though ProcessingError extends Error.
			return (new Error(in));
		} else {
			throw new IOException();
		}
	}

	public IDocumentStatus unpackDocumentStatus(IPacket packet)
			throws IOException {
		return readDocumentStatus(packet.getInputStream());
	}

	public IDocumentStatus readDocumentStatus(InputStream is)
			throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.DOCUMENT_STATUS) {
			return (new DocumentStatus(in));
		} else {
			throw new IOException();
		}
	}

	public IDocumentStatusset unpackDocumentStatusset(IPacket packet)
			throws IOException {
		return readDocumentStatusset(packet.getInputStream());
	}

	public IDocumentStatusset readDocumentStatusset(InputStream is)
			throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.DOCUMENT_STATUSSET) {
			return (new DocumentStatusset(in));
		} else {
			throw new IOException();
		}
	}

	public IIndexingErrors unpackIndexingErrors(IPacket packet)
			throws IOException {
		return readIndexingErrors(packet.getInputStream());
	}

	public IIndexingErrors readIndexingErrors(InputStream is)
			throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.INDEXING_ERRORS) {
			return (new IndexingErrors(in));
		} else {
			throw new IOException();
		}
	}

	public IInternalPartialUpdate unpackInternalPartialUpdate(IPacket packet)
			throws IOException {
		return readInternalPartialUpdate(packet.getInputStream());
	}

	public IInternalPartialUpdate readInternalPartialUpdate(InputStream is)
			throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE) {
			return (new InternalPartialUpdate(in));
		} else {
			throw new IOException();
		}
	}

	public IOperationSet unpackOperationSet(IPacket packet) throws IOException {
		return readOperationSet(packet.getInputStream());
	}

	public IOperationSet readOperationSet(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.OPERATION_SET) {
			return (new OperationSet(in));
		} else {
			throw new IOException();
		}
	}

	public ISubsystemIdSet unpackSubsystemIdSet(IPacket packet)
			throws IOException {
		return readSubsystemIdSet(packet.getInputStream());
	}

	public ISubsystemIdSet readSubsystemIdSet(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != SERIAL_NO) {
			throw new IOException();
		}
		DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.SUBSYSTEM_ID_SET) {
			return (new SubsystemIdSet(in));
		} else {
			throw new IOException();
		}
	}
	
	public IOperationStatusInfo unpackOperationStatusInfo(IPacket packet) throws IOException {
        return readOperationStatusInfo(packet.getInputStream());
    }

    /**
     * Reads a single status entry. Set entries are read by the set's own constructor instead,
     * which goes back to the stream for each entry's code.
     */
    public IOperationStatusInfo readOperationStatusInfo(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        if (in.readInt() != SERIAL_NO) {
            throw new IOException();
        }
        DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
        if (type == DocumentmessagesMsgdefs.OPERATION_STATUS_INFO) {
            return (new OperationStatusInfo(in));
        }
        else {
            throw new IOException();
        }
    }


	public IOperationStatusInfoSet unpackOperationStatusInfoSet (IPacket packet) throws IOException {
		return readOperationStatusInfoSet(packet.getInputStream());
	}

    /**
     * Example frame: SERIAL_NO, OPERATION_STATUS_INFO_SET, the count 2, then two entries, each
     * with an OPERATION_STATUS_INFO code and its fields. The constructor reads the count itself
     * and throws if the count is negative.
     */
    public IOperationStatusInfoSet readOperationStatusInfoSet(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        if (in.readInt() != SERIAL_NO) {
            throw new IOException();
        }
        DocumentmessagesMsgdefs type = DocumentmessagesMsgdefs.get(in.readInt());
        if (type == DocumentmessagesMsgdefs.OPERATION_STATUS_INFO_SET) {
            return (new OperationStatusInfoSet(in));
        }
        else {
            throw new IOException();
        }
    }


    /**
     * The packet is labelled with the message's own code, and its body gets the same framed bytes
     * that writeTo produces, so the matching unpack method can read them back.
     */
    public IPacket pack(ICheetahMessage msg) throws IOException {
		IPacket p = new Packet(msg.getMsgCode(), "");
		writeTo(msg, p.getOutputStream());
		return p;
	}

	public void writeTo(ICheetahMessage msg, OutputStream os)
			throws IOException {
		// DataOutputStream writes each int straight to os without its own buffer, so writeTo
		// leaves any flushing to the caller's stream.
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt(SERIAL_NO);
		// The message writes its own code before its fields, and the read methods depend on that
		// order when they check the code after SERIAL_NO.
		msg.writeObject(dos);
	}
}
