/*
 * Signs the current Cognito user out under the manager's lock: it marks the identity
 * unauthenticated, forgets a tracked device, signs out, clears credentials, then loads and saves
 * an anonymous session.
 */
package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.quarelia.sdk.users.User;

public final class SignOutRunnable implements Runnable {
	final AuthManager manager;

	public SignOutRunnable(AuthManager manager) {
		this.manager = manager;
	}

	public final void run() {
		final CognitoDevice dev;
		final AuthManager manager = this.manager;
		synchronized (manager.lock) {
			String identityId = manager.credentials.getIdentityId();
			// Runs before the null check, so even when the pool has no current user the manager
			// still holds an unauthenticated user.
			manager.setUser(new User(identityId, false));

			CognitoUser user = manager.userPool.getCurrentUser();
			if(user == null) {
				return;
			}
			// Retrieve this device if it is tracked by Cognito
			dev = user.thisDevice();

			if(dev != null) {
				new AuthHolder(manager);
				dev.forgetDevice();
			}

			user.signOut();
			manager.credentials.clear();
			manager.loadAnonymousUser();
			manager.saveSession();
		}
	}
}
