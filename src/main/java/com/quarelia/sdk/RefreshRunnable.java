/*
 * Restores the session that saveSession recorded: a saved signed-in flag triggers signIn with the
 * saved email and no password, and otherwise an anonymous user is loaded.
 */
package com.quarelia.sdk;

final class RefreshRunnable implements Runnable {
	final AuthManager manager;

	RefreshRunnable(AuthManager manager) {
		this.manager = manager;
	}

	public final void run() {
		synchronized (manager.lock) {
			manager.lastEmail = manager.prefs.getString("nv_last_signed_email",  "");
			final boolean wasSignedIn = manager.prefs.getBoolean("nv_was_signed_in", false);
			manager.identityId = manager.credentials.getIdentityId();
			if (wasSignedIn) {
				// If Cognito then asks for a password, getAuthenticationDetails fails, and
				// RefreshOnErrorCallback loads an anonymous user.
				manager.signIn(manager.lastEmail, null, new RefreshOnErrorCallback(manager));
			} else {
				manager.loadAnonymousUser();
			}
		}
	}
}
