/*
 * Posted 15 minutes after a sign-in; it moves the refresh onto a new thread, so waiting for the
 * lock stays off the handler's thread.
 */
package com.quarelia.sdk;

final class ScheduledRefreshRunnable implements Runnable {
	final SignInAuthHandler outer;

	ScheduledRefreshRunnable(SignInAuthHandler outer) {
		this.outer = outer;
	}

	public final void run() {
		new Thread(new RefreshAfterDelayRunnable(this)).start();
	}
}
