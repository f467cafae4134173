package no.zenlara.net;

/** Hears the add and remove messages of a daemon. */
public interface IDaemonMessageListener {

    public void addReceived(IDaemonMessage message);

    public void removeReceived(IDaemonMessage message);

}
