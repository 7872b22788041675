/*
 * Handles the sign-up result: when confirmation is required, it signs the new user in with the
 * original password and forwards that outcome; otherwise it signs out and reports 262144.
 */
package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

final class SignUpCallback implements SignUpHandler {
	final StatusCallback callback;
	final AuthManager manager;
	final String password;
	final String username;

	SignUpCallback(AuthManager manager, StatusCallback callback, String username, String password) {
		this.manager = manager;
		this.callback = callback;
		this.username = username;
		this.password = password;
	}

	private void notifyError(int statusCode) {
		if (callback != null) {
			new Thread(new SignUpErrorRunnable(this, statusCode)).start();
		}
	}

	public final void onSuccess(CognitoUser user, boolean signUpConfirmationRequired) {
		if (signUpConfirmationRequired == false) {
			user.signOut();
			if (callback != null) {
				callback.onError(262144);
			}
			return;
		}
		// The plain password is passed because getAuthenticationDetails hashes it, which matches
		// the single hash sent at sign-up.
		manager.signIn(username, password, new SignUpCallbackForwarder(this));
	}

	public final void onFailure(Exception exception) {
		// A UsernameExistsException reports 262146 and any other failure 262144, both on a new
		// thread.
		notifyError(exception instanceof UsernameExistsException ? 262146 : 262144);
	}
}
