/*
 * Delivers a sign-up error status on the thread that notifyError starts; notifyError checks first
 * that the callback is non-null.
 */
package com.quarelia.sdk;

final class SignUpErrorRunnable implements Runnable {
	final int statusCode;
	final SignUpCallback outer;

	SignUpErrorRunnable(SignUpCallback outer, int statusCode) {
		this.outer = outer;
		this.statusCode = statusCode;
	}

	public final void run() {
		outer.callback.onError(statusCode);
	}
}
