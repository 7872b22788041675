/*
 * Calls the sign-in listener's onSuccess; SignInAuthHandler starts it on a new thread.
 */
package com.quarelia.sdk;

final class LoginSuccessRunnable implements Runnable {
	final SignInAuthHandler outer;

	LoginSuccessRunnable(SignInAuthHandler outer) {
		this.outer = outer;
	}

	public final void run() {
		outer.callback.onSuccess();
	}
}
