/*
 * Handles Cognito's callbacks for one sign-in attempt. On a valid session it links the ID token to
 * the identity credentials, then builds and refreshes a signed-in User, publishes it, saves the
 * session and schedules a refresh. Any failure goes through onFailure to AuthErrorRunnable on a
 * new thread. A password, when present, is hashed with md5Password before it is submitted.
 */
package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.quarelia.sdk.users.User;

import java.util.HashMap;
import java.util.Map;

final class SignInAuthHandler implements AuthenticationHandler {
	final StatusListener callback;
	final CognitoUser cognitoUser;
	final AuthManager manager;
	final String password;
	final String username;

	SignInAuthHandler(AuthManager manager, String username, StatusListener callback, CognitoUser cognitoUser, String password) {
		this.manager = manager;
		this.username = username;
		this.callback = callback;
		this.cognitoUser = cognitoUser;
		this.password = password;
	}

	public final void onSuccess(CognitoUserSession userSession, CognitoDevice dev2) {
		Exception exception2;
		if (userSession.isValid()) {
			final Map<String, String> logins = new HashMap<String, String>();
			// The key names the user-pool provider, so the identity pool accepts the ID token;
			// refresh then gets credentials tied to that identity.
			logins.put("cognito-idp.us-west-2.amazonaws.com/YOUR_USER_POOL_ID", userSession.getIdToken().getJWTToken());
			manager.credentials.setLogins(logins);
			manager.credentials.refresh();
			manager.identityId = manager.credentials.getIdentityId();

			try {
				final User tmpUser = new User(userSession.getUsername(), username, true);
				tmpUser.refresh(manager.apiManager);
				manager.setUser(tmpUser);
				if (callback != null) {
					(new Thread(new LoginSuccessRunnable(this))).start();
				}
				// lastEmail is set before saveSession, so the stored email matches this sign-in;
				// saveSession reads the user set just above.
				manager.lastEmail = username;
				manager.saveSession();
				// 15 * 60 * 1000 = 900,000 ms; each successful sign-in schedules one more refresh.
				manager.handler.postDelayed(new ScheduledRefreshRunnable(this), 15 * 60 * 1000);
				return;
			} catch (Exception e) {
				exception2 = e;
				// On an exception, the pool session and the cached credentials are dropped and the
				// identity id is read again before the failure is reported.
				cognitoUser.signOut();
				manager.credentials.clear();
				manager.credentials.refresh();
				manager.identityId = manager.credentials.getIdentityId();
			}
		} else {
			cognitoUser.signOut();
			// This message matches neither phrase that AuthErrorRunnable looks for, so it reports
			// 196608.
			exception2 = new RuntimeException("not valid");
		}
		onFailure(exception2);
		return;


	}

	public final void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {

	}

	public final void authenticationChallenge(ChallengeContinuation challengeContinuation) {

	}

	public final void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String str) {
		if (password == null) {
			// A refresh with no stored password takes this path; AuthErrorRunnable maps the
			// message to 196608.
			onFailure(new RuntimeException("Login automaticly failed. password required."));
			return;
		}
		final String pwd = AuthManager.md5Password(password);
		authenticationContinuation.setAuthenticationDetails(new AuthenticationDetails(str, pwd));
		authenticationContinuation.continueTask();
	}

	public final void onFailure(Exception exception) {
		if (callback != null) {
			(new Thread(new AuthErrorRunnable(this, exception))).start();
		}
	}
}
