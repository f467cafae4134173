package no.zenlara.net;

import no.zenlara.ftree.IFTree;

/** A message to or from a daemon node. */
public interface IDaemonMessage {

    /** Set if the daemon tells of a listener added */
    public boolean isAdd();

    /** Set if the daemon tells of a listener removed */
    public boolean isRemove();

    /** Set for the daemon's meta messages */
    public boolean isMeta();

    /** Set for the meta message with the given name */
    public boolean isMeta(String name);

    /** The message as the FTree a DaemonPacket carries */
    public IFTree asFTree();

}
