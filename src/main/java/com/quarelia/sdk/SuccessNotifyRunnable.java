/*
 * Calls the listener's onSuccess; SignInRunnable starts it on a new thread when the user is
 * already signed in.
 */
package com.quarelia.sdk;

final class SuccessNotifyRunnable implements Runnable {
	final StatusListener callback;
	final AuthManager manager;

	SuccessNotifyRunnable(AuthManager manager, StatusListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	public final void run() {
		callback.onSuccess();
	}
}
