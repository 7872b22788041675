/*
 * Marks a refresh as pending and runs RefreshRunnable inline under the manager's lock; the lock is
 * reentrant, and the pending flag makes SignInRunnable skip its already-signed-in shortcut.
 */
package com.quarelia.sdk;

final class RefreshAfterDelayRunnable implements Runnable {
	final ScheduledRefreshRunnable outer;

	RefreshAfterDelayRunnable(ScheduledRefreshRunnable outer) {
		this.outer = outer;
	}

	public final void run() {
		synchronized (outer.outer.manager.lock) {
			outer.outer.manager.refreshPending = true;
			AuthManager authManager = outer.outer.manager;
			new RefreshRunnable(authManager).run();
		}
	}
}
