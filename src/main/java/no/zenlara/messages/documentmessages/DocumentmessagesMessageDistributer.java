/*
 * Connects document messages to the packet layer in both directions. Each incoming packet is
 * checked for Packer.SERIAL_NO, and its next int is read as a message code. The matching class
 * decodes the rest, and the result is handed to the one registered receiver. Outgoing messages go
 * through send, which writes the same magic number followed by the message's own writeObject
 * output, so the first int after the magic is the message code that packetReceived branches on. A
 * single lazily created instance holds the receiver and packet sender, and each is replaced by the
 * latest addListener or addPacketSender call.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import no.zenlara.cheetah.ICheetahMessage;
import no.zenlara.net.IPacket;
import no.zenlara.net.IPacketListener;
import no.zenlara.net.IPacketSender;
import no.zenlara.net.Packet;

public class DocumentmessagesMessageDistributer implements IPacketListener, 
	IDocumentmessagesSender {

	// Singleton pattern..
	private static DocumentmessagesMessageDistributer instance = null;
	IDocumentmessagesReceiver  receiver;
	IPacketSender packetSender;

	/**
	 * Creates the instance on the first call and returns it on later calls; receiver and
	 * packetSender stay null until set.
	 */
	public static DocumentmessagesMessageDistributer getInstance() {
	    if ( instance == null ) {
		instance = new DocumentmessagesMessageDistributer();
	    }
	    return instance;
	}

	String destination = new String();
	
	public String getDestination(){
		return this.destination;	
	}
	
	public void setDestination(String destination){
		this.destination = destination;
	}
	
	public void packetReceived( IPacket packet ) {
	    // Ints and longs are read big-endian through DataInputStream, matching the
	    // DataOutputStream used in send.
	    DataInputStream in = new DataInputStream(packet.getInputStream());
	    DocumentmessagesMsgdefs type;
	    try {
		// Packets start with a fixed magic number
		if (in.readInt() != Packer.SERIAL_NO) {
		    // A packet without the magic number is dropped after printing, and no receiver method
		    // is called.
		    System.err.println("Error");
		    return;
		}
		// Codes with no matching branch below are ignored. receiver must be set through
		// addListener before packets arrive. A body that fails to decode ends in the catch below,
		// which prints the failure, and nothing is delivered.
		type = DocumentmessagesMsgdefs.get(in.readInt());
		if (type == DocumentmessagesMsgdefs.WARNING) {
		    receiver.receiveWarning(new Warning(in));
		} 
		if (type == DocumentmessagesMsgdefs.COLLECTION_INFO) {
		    receiver.receiveCollectionInfo(new CollectionInfo(in));
		} 
		if (type == DocumentmessagesMsgdefs.DOCUMENT_ID) {
		    receiver.receiveDocumentId(new DocumentId(in));
		} 
		if (type == DocumentmessagesMsgdefs.DOCUMENT) {
		    receiver.receiveDocument(new Document(in));
		} 
		if (type == DocumentmessagesMsgdefs.DOCUMENT_ID_SET) {
		    receiver.receiveDocumentIdSet(new DocumentIdSet(in));
		} 
		if (type == DocumentmessagesMsgdefs.ERROR) {
		    receiver.receiveError(new Error(in));
		} 
		if (type == DocumentmessagesMsgdefs.DOCUMENT_STATUS) {
		    receiver.receiveDocumentStatus(new DocumentStatus(in));
		} 
		if (type == DocumentmessagesMsgdefs.DOCUMENT_STATUSSET) {
		    receiver.receiveDocumentStatusset(new DocumentStatusset(in));
		} 
		if (type == DocumentmessagesMsgdefs.INDEXING_ERRORS) {
		    receiver.receiveIndexingErrors(new IndexingErrors(in));
		} 
		if (type == DocumentmessagesMsgdefs.INTERNAL_PARTIAL_UPDATE) {
		    receiver.receiveInternalPartialUpdate(new InternalPartialUpdate(in));
		} 
		if (type == DocumentmessagesMsgdefs.OPERATION_SET) {
		    receiver.receiveOperationSet(new OperationSet(in));
		} 
		if (type == DocumentmessagesMsgdefs.SUBSYSTEM_ID_SET) {
		    receiver.receiveSubsystemIdSet(new SubsystemIdSet(in));
		} 
		if (type == DocumentmessagesMsgdefs.OPERATION_STATUS_INFO) {
		    receiver.receiveOperationStatusInfo(new OperationStatusInfo(in));
		} 
		if (type == DocumentmessagesMsgdefs.OPERATION_STATUS_INFO_SET) {
		    receiver.receiveOperationStatusInfoSet(new OperationStatusInfoSet(in));
		} 
	    } catch (IOException ioe) {
		System.err.println("Error: " + ioe);
	    }
	}

	// Listener functions for receiver class.
	public void addListener(IDocumentmessagesReceiver receiver) {
	    // Keeps only one receiver; a second call replaces the first rather than adding to it.
	    this.receiver = receiver;
	}

	//Adds sender to this distributer
	public void addPacketSender(IPacketSender packetSender){
		// Needs to be called before any send, since send hands every packet to this sender.
		this.packetSender = packetSender;
	}


    /**
     * Each typed send method only forwards its argument to send, so every message type gets the
     * same framing.
     */
    public void sendWarning(IWarning warning, String destination) throws IOException {
	send(warning, destination);
    } 
    public void sendCollectionInfo(ICollectionInfo collection_info, String destination) throws IOException {
	send(collection_info, destination);
    } 
    public void sendDocumentId(IDocumentId document_id, String destination) throws IOException {
	send(document_id, destination);
    } 
    public void sendDocument(IDocument document, String destination) throws IOException {
	send(document, destination);
    } 
    public void sendDocumentIdSet(IDocumentIdSet document_id_set, String destination) throws IOException {
	send(document_id_set, destination);
    } 
    public void sendError(IError error, String destination) throws IOException {
	send(error, destination);
    } 
    public void sendDocumentStatus(IDocumentStatus document_status, String destination) throws IOException {
	send(document_status, destination);
    } 
    public void sendDocumentStatusset(IDocumentStatusset document_statusset, String destination) throws IOException {
	send(document_statusset, destination);
    } 
    public void sendIndexingErrors(IIndexingErrors indexing_errors, String destination) throws IOException {
	send(indexing_errors, destination);
    } 
    public void sendInternalPartialUpdate(IInternalPartialUpdate internal_partial_update, String destination) throws IOException {
	send(internal_partial_update, destination);
    } 
    public void sendOperationSet(IOperationSet operation_set, String destination) throws IOException {
	send(operation_set, destination);
    } 
    public void sendSubsystemIdSet(ISubsystemIdSet subsystem_id_set, String destination) throws IOException {
	send(subsystem_id_set, destination);
    } 
    public void sendOperationStatusInfo(IOperationStatusInfo operation_status_info, String destination) throws IOException {
	send(operation_status_info, destination);
    } 
    public void sendOperationStatusInfoSet(IOperationStatusInfoSet operation_status_info_set, String destination) throws IOException {
	send(operation_status_info_set, destination);
    } 


    /**
     * For a DocumentStatus the packet body is SERIAL_NO, the DOCUMENT_STATUS code, then its
     * fields, which is exactly what packetReceived reads back. The message code and destination
     * are also given to the Packet constructor. If writing fails, the IOException reaches the
     * caller before packetSender.send runs, so nothing is sent.
     */
    public void send(ICheetahMessage message, String destination) throws IOException {
		IPacket packet = new Packet(message.getMsgCode(),destination);
		DataOutputStream dos = new DataOutputStream(packet.getOutputStream());
		// The magic number goes first because packetReceived rejects any packet that does not
		// start with it.
		dos.writeInt(Packer.SERIAL_NO);
		message.writeObject(dos);
		packetSender.send( packet );
    }


}
