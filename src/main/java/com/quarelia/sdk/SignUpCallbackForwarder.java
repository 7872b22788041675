/*
 * Relays a sign-in that follows a sign-up to the sign-up callback; onError replaces the sign-in
 * status with 262144.
 */
package com.quarelia.sdk;

final class SignUpCallbackForwarder implements StatusListener {
	final SignUpCallback outer;

	SignUpCallbackForwarder(SignUpCallback outer) {
		this.outer = outer;
	}

	public final void onError(int statusCode) {
		if (outer.callback != null) outer.callback.onError(262144);
	}

	public final void onSuccess() {
		if (outer.callback != null) outer.callback.onSuccess();
	}
}
