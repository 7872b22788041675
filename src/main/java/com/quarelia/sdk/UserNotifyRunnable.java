/*
 * Gives a newly set listener the manager's current user, read when the runnable runs on the
 * handler's thread, so the value may be null.
 */
package com.quarelia.sdk;

final class UserNotifyRunnable implements Runnable {
	final UserCallback listener;
	final AuthManager manager;

	UserNotifyRunnable(AuthManager manager, UserCallback listener) {
		this.manager = manager;
		this.listener = listener;
	}

	public final void run() {
		listener.onUserReady(manager.user);
	}
}
