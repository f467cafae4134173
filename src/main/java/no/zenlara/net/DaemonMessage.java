package no.zenlara.net;

import java.io.IOException;

import no.zenlara.ftree.FTree;
import no.zenlara.ftree.FTreeDataGetException;
import no.zenlara.ftree.FTreeInputStream;
import no.zenlara.ftree.IFTree;
import no.zenlara.ftree.IllegalHeaderException;

/**
 * A daemon message as an FTree: the string "type" (register, unregister, add,
 * remove or meta), and for register and unregister the "destination", this
 * node's "address", "useproxy", "origin" and, for register, "blocking".
 * A meta message names itself in the string "meta".
 */
public class DaemonMessage implements IDaemonMessage {

    private final IFTree tree;
    private final String type;
    private final String meta;

    /** A register message; blocking is set for an IBlockingPacketListener */
    public DaemonMessage(String destination, boolean blocking, NodeAddress address, boolean useproxy) {
	this(true, destination, address, useproxy);
	tree.append("blocking", blocking);
    }

    /** A register message if register is set, else an unregister message */
    public DaemonMessage(boolean register, String destination, NodeAddress address, boolean useproxy) {
	type = register ? "register" : "unregister";
	meta = null;
	tree = new FTree("DaemonMessage");
	tree.append("type", type);
	tree.append("destination", destination);
	tree.append("address", String.valueOf(address));
	tree.append("useproxy", useproxy);
    }

    /**
     * The message a received packet carries.
     * @throws IOException if the body is no FTree or has no type
     */
    public DaemonMessage(IPacket packet)
    throws IOException
    {
	try {
	    tree = new FTreeInputStream(packet.getInputStream(), false).readFTree(false);
	    type = tree.getString("type");
	    meta = "meta".equals(type) ? tree.getString("meta") : null;
	}
	catch (IllegalHeaderException e) {
	    throw new IOException("Not a daemon message: "+packet, e);
	}
	catch (FTreeDataGetException e) {
	    throw new IOException("Not a daemon message: "+packet, e);
	}
    }

    /** Sets the address of the daemon the message is sent to */
    public void setOrigin(NodeAddress origin) {
	tree.append("origin", String.valueOf(origin));
    }

    public boolean isAdd() {
	return "add".equals(type);
    }

    public boolean isRemove() {
	return "remove".equals(type);
    }

    public boolean isMeta() {
	return meta != null;
    }

    public boolean isMeta(String name) {
	return name.equals(meta);
    }

    public IFTree asFTree() {
	return tree;
    }

    public String toString() {
	return "DaemonMessage["+type+(meta != null ? " "+meta : "")+"]";
    }

}
