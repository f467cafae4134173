package no.zenlara.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** A packet: a message code, a destination and a body. */
public interface IPacket {

    /** The message code of the body */
    public int getMsgCode();

    /** The destination the packet is sent to */
    public String getDestination();

    /** The body as written so far */
    public byte[] getBody();

    /** A new stream reading the body from its start */
    public InputStream getInputStream();

    /** The stream the body is written through */
    public OutputStream getOutputStream();

    /** Notes (in the debug log) that the packet was sent on a socket */
    public void sent(Socket socket);

}
