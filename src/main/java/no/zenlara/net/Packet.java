package no.zenlara.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import no.zenlara.util.FDebug;

/**
 * A packet whose body is kept in memory. A packet built to be sent is
 * written through getOutputStream; a received one holds the read body.
 */
public class Packet implements IPacket {

    private final int msgCode;
    private final String destination;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Creates an empty packet */
    public Packet(int msgCode, String destination) {
	this.msgCode = msgCode;
	this.destination = destination;
    }

    /** Creates a packet holding a received body */
    public Packet(int msgCode, String destination, byte[] body) {
	this(msgCode, destination);
	out.write(body, 0, body.length);
    }

    public int getMsgCode() {
	return msgCode;
    }

    public String getDestination() {
	return destination;
    }

    public byte[] getBody() {
	return out.toByteArray();
    }

    public InputStream getInputStream() {
	return new ByteArrayInputStream(getBody());
    }

    public OutputStream getOutputStream() {
	return out;
    }

    public void sent(Socket socket) {
	FDebug.println(this+" sent on "+socket);
    }

    public String toString() {
	return "Packet[code:"+msgCode+", to:"+destination+", "+out.size()+" bytes]";
    }

}
