/*
 * Falls back to an anonymous user when a background sign-in fails; on success SignInAuthHandler
 * has already set the user.
 */
package com.quarelia.sdk;

final class RefreshOnErrorCallback implements StatusListener {
	final AuthManager manager;

	RefreshOnErrorCallback(AuthManager manager) {
		this.manager = manager;
	}

	public final void onError(int statusCode) {
		manager.loadAnonymousUser();
	}

	public final void onSuccess() {

	}
}
