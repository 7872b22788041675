/*
 * Registers a new account under the manager's lock and refuses with 262145 when a user is already
 * signed in; the caller decides which thread runs it. The nickname and a team of "0" go in the map
 * argument, the password is sent as its md5Password hash, and SignUpCallback handles the result.
 */
package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;

import java.util.HashMap;

public final class SignUpRunnable implements Runnable {
	final StatusCallback callback;
	final String nickname;
	final String password;
	final AuthManager manager;
	final String username;

	public SignUpRunnable(AuthManager manager, String nickname, String username, String password, StatusCallback callback) {
		this.manager = manager;
		this.nickname = nickname;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	public final void run() {
		final AuthManager manager = this.manager;
		final String nickname = this.nickname;
		final String username = this.username;
		final String password = this.password;
		final StatusCallback callback = this.callback;
		synchronized (manager.lock) {
			// A null user, as before any user is loaded, counts as signed out.
			if (manager.user != null) {
				boolean isLoggedIn = manager.user.isLoggedIn();
				if (isLoggedIn) {
					if (callback != null) {
						new Thread(new AlreadyLoggedInRunnable(manager, callback)).start();
					}
					return;
				}
			}
			manager.refreshPending = false;
			final CognitoUserAttributes userAttrs = new CognitoUserAttributes();
			final HashMap userAttributes = new HashMap<String, String>();
			userAttributes.put("nick_name", nickname);
			userAttributes.put("team", "0");
			final String pwd = AuthManager.md5Password(password);
			// userAttrs is passed with no entries added.
			manager.userPool.signUp(username, pwd, userAttrs, userAttributes, new SignUpCallback(manager, callback, username, password));
		}
	}
}
