/*
 * Starts one sign-in under the manager's lock. A signed-in current user with no pending refresh is
 * reported as a success at once, on a new thread. Otherwise Cognito's getSession runs with a
 * SignInAuthHandler for this attempt.
 */
package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;

final class SignInRunnable implements Runnable {
	final StatusListener callback;
	final AuthManager manager;
	final String password;
	final String username;

	SignInRunnable(AuthManager manager, String username, String password, StatusListener callback) {
		this.manager = manager;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	public final void run() {
		final AuthManager manager = this.manager;
		final String username = this.username;
		final String password = this.password;
		final StatusListener callback = this.callback;

		synchronized (manager.lock) {
			boolean logged = false;
			if (manager.user != null && manager.user.isLoggedIn() && !manager.refreshPending) {
				logged = true;
			}
			if (logged) {
				if (callback != null) {
					(new Thread(new SuccessNotifyRunnable(manager, callback))).start();
				}

			} else {
				// Clearing the flag here means a scheduled refresh forces one real sign-in.
				manager.refreshPending = false;
				final CognitoUser user = manager.userPool.getUser(username);
				user.getSession(new SignInAuthHandler(manager, username, callback, user, password));
			}
		}
	}
}
