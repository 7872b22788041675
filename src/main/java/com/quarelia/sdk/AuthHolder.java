/*
 * Holds a reference to an AuthManager in its one final field and has no behaviour.
 */
package com.quarelia.sdk;

final class AuthHolder {
	final AuthManager manager;

	AuthHolder(AuthManager manager) {
		this.manager = manager;
	}

}
