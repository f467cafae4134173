package no.zenlara.util;

import java.util.LinkedList;

/**
 * A first in, first out queue shared between threads. A blocking queue makes dequeue wait for
 * an item; a non-blocking one returns null when it is empty. An item dequeued tentatively is
 * kept until it is committed, or put back at the front by undoDequeued. Once interrupted, the
 * queue wakes its waiters and every call throws QueueInterruptedException.
 */
public class SynchronizedQueue {

    private final LinkedList items = new LinkedList();
    private final LinkedList dequeued = new LinkedList();
    private final boolean blocking;
    private boolean interrupted = false;

    /** Constructs a non-blocking queue. */
    public SynchronizedQueue() {
        this(false);
    }

    /**
     * @param blocking if true, dequeue waits until an item arrives
     */
    public SynchronizedQueue(boolean blocking) {
        this.blocking = blocking;
    }

    private void checkInterrupted() throws QueueInterruptedException {
        if (interrupted) {
            throw new QueueInterruptedException("Queue interrupted");
        }
    }

    /** Adds an item at the end of the queue. */
    public synchronized void enqueue(Object item) throws QueueInterruptedException {
        checkInterrupted();
        items.addLast(item);
        notifyAll();
    }

    /** Removes the first item, see {@link #dequeue(boolean)}. */
    public synchronized Object dequeue() throws QueueInterruptedException {
        return dequeue(false);
    }

    /**
     * Removes the first item of the queue.
     * @param tentative if true the item is kept until commitDequeued or undoDequeued
     * @return the item, or null if a non-blocking queue is empty
     */
    public synchronized Object dequeue(boolean tentative) throws QueueInterruptedException {
        checkInterrupted();
        while (blocking && items.isEmpty()) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                throw new QueueInterruptedException("Thread interrupted");
            }
            checkInterrupted();
        }
        if (items.isEmpty()) {
            return null;
        }
        Object item = items.removeFirst();
        if (tentative) {
            dequeued.add(item);
        }
        return item;
    }

    /** Forgets a tentatively dequeued item. */
    public synchronized void commitDequeued(Object item) {
        dequeued.remove(item);
    }

    /** Puts a tentatively dequeued item back at the front of the queue. */
    public synchronized void undoDequeued(Object item) {
        if (dequeued.remove(item)) {
            items.addFirst(item);
            notifyAll();
        }
    }

    /** @return the number of items in the queue */
    public synchronized int size() {
        return items.size();
    }

    /** Makes waiting and later calls throw QueueInterruptedException. */
    public synchronized void interrupt() {
        interrupted = true;
        notifyAll();
    }
}
