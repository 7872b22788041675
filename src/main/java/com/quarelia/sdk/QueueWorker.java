/*
 * Processes elements on one background thread through a bounded queue of 20, filled by enqueue and
 * drained by QueueConsumerLoop between start and stop.
 */
package com.quarelia.sdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class QueueWorker<T> {
    private Object lock;
    private ExecutorService executor;
    private final int capacity;
    boolean running;
    ArrayBlockingQueue<T> queue;

    public QueueWorker() {
        running = true;
        lock = new Object();
        capacity = 20;
        queue = new ArrayBlockingQueue<T>(capacity);
    }

    protected abstract void process(T element);

    public final void enqueue(T element) {
        synchronized (lock) {
            // offer returns at once and drops the element when the queue is full.
            queue.offer(element);
        }
    }

    public final void start() {
        executor = Executors.newFixedThreadPool(1);
        running = true;
        queue = new ArrayBlockingQueue<T>(capacity);
        Runnable run = new QueueConsumerLoop(this);
        executor.execute(run);
    }

    public final void stop() {
        running = false;
        queue = new ArrayBlockingQueue<T>(capacity);
        // shutdownNow interrupts the consumer blocked in take; the consumer then sees running as
        // false and exits.
        executor.shutdownNow();
    }
}
