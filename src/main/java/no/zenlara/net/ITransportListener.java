package no.zenlara.net;

/** A listener that can be registered with a daemon for a destination. */
public interface ITransportListener {
}
