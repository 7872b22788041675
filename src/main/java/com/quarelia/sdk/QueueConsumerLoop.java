/*
 * Runs on the worker's thread, taking each queued element in turn and passing it to process until
 * running turns false.
 */
package com.quarelia.sdk;

final class QueueConsumerLoop implements Runnable {

	final QueueWorker worker;

	QueueConsumerLoop(QueueWorker qworker) {
		this.worker = qworker;
	}

	@Override
	public final void run() {
		while (worker.running) {
			try {
				Object k = worker.queue.take();
				worker.process(k);
			} catch (InterruptedException interruptedException) {
			}
		}
	}

}
