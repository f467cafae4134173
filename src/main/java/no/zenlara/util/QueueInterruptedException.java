package no.zenlara.util;

/**
 * Thrown by a {@link SynchronizedQueue} that has been interrupted.
 */
public class QueueInterruptedException extends Exception {

    public QueueInterruptedException(String message) {
        super(message);
    }
}
