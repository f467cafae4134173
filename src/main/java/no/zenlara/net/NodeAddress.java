package no.zenlara.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/** The network address (host and port) of a node. */
public class NodeAddress {

    private final InetAddress host;
    private final int port;

    /** @throws UnknownHostException if the host cannot be resolved */
    public NodeAddress(String host, int port)
    throws UnknownHostException
    {
	this.host = InetAddress.getByName(host);
	this.port = port;
    }

    /** Opens a socket to this address */
    public Socket createSocket()
    throws IOException
    {
	return new Socket(host, port);
    }

    public String toString() {
	return host.getHostAddress()+":"+port;
    }

}
