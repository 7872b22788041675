/*
 * Turns a sign-in exception into a numeric status and hands it to the SignInAuthHandler's
 * listener, on the thread that onFailure starts.
 */
package com.quarelia.sdk;

import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;

final class AuthErrorRunnable implements Runnable {
	final Exception exception;
	final SignInAuthHandler outer;

	AuthErrorRunnable(SignInAuthHandler outer, Exception exception) {
		this.outer = outer;
		this.exception = exception;
	}

	public final void run() {
		String msg = exception.getMessage();
		if (msg == null) {
			msg = "";
		} else {
			msg = msg.toLowerCase();
		}
		// The message checks come first and ignore case; an exception that matches neither phrase
		// and is not a NotAuthorizedException yields 196608, as the "not valid" and
		// missing-password failures do.
		int statusCode = 196608;
		if (msg.contains("incorrect username or password")) {
			statusCode = 196609;

		} else if (msg.contains("password attempts exceeded")) {
			statusCode = 196610;

		} else if (exception instanceof NotAuthorizedException) {
			statusCode = 196609;
		}
		outer.callback.onError(statusCode);
	}

}
