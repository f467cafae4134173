package no.zenlara.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes packets framed as the magic number, the message code, the destination,
 * the body length and the body.
 */
public class PacketOutputStream extends DataOutputStream {

    /** Starts every packet frame */
    static final int MAGIC = 0x5a4e5054;

    public PacketOutputStream(OutputStream out) {
	super(out);
    }

    /** Writes and flushes one packet */
    public void writePacket(IPacket packet)
    throws IOException
    {
	byte[] body = packet.getBody();
	writeInt(MAGIC);
	writeInt(packet.getMsgCode());
	writeUTF(packet.getDestination());
	writeInt(body.length);
	write(body);
	flush();
    }

}
