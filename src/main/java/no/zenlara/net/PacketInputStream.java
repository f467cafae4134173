package no.zenlara.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the packets a PacketOutputStream writes. */
public class PacketInputStream extends DataInputStream {

    public PacketInputStream(InputStream in) {
	super(in);
    }

    /**
     * Reads one packet, blocking until it is all there.
     * @throws NotAPacketException if the frame does not start with the magic number
     * or has a negative length
     * @throws java.io.EOFException if the stream ends
     */
    public IPacket readPacket()
    throws IOException
    {
	int magic = readInt();
	if (magic != PacketOutputStream.MAGIC) {
	    throw new NotAPacketException("Bad packet start "+Integer.toHexString(magic));
	}
	int code = readInt();
	String destination = readUTF();
	int length = readInt();
	if (length < 0) {
	    throw new NotAPacketException("Bad packet length "+length);
	}
	byte[] body = new byte[length];
	readFully(body);
	return new Packet(code, destination, body);
    }

}
