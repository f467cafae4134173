package no.zenlara.net;

import java.io.IOException;

import no.zenlara.ftree.FTreeOutputStream;
import no.zenlara.ftree.IFTree;

/** A packet to or from a daemon, its body an FTree. */
public class DaemonPacket extends Packet {

    /** The message code of daemon packets */
    static final int MSG_CODE = 1;

    public DaemonPacket(IFTree tree)
    throws IOException
    {
	super(MSG_CODE, "daemon");
	new FTreeOutputStream(getOutputStream(), false).writeFTree(tree);
    }

}
