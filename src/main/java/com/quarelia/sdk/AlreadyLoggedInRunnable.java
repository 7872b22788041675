/*
 * Reports status 262145 to a StatusCallback; SignUpRunnable starts it on a new thread when a user
 * is already signed in.
 */
package com.quarelia.sdk;

final class AlreadyLoggedInRunnable implements Runnable {
	final StatusCallback callback;
	final AuthManager manager;

	AlreadyLoggedInRunnable(AuthManager manager, StatusCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	public final void run() {
		callback.onError(262145);
	}
}
