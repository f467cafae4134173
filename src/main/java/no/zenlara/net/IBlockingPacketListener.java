package no.zenlara.net;

/** A packet listener registered with the daemon as blocking. */
public interface IBlockingPacketListener extends IPacketListener {
}
