package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation$1;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation$2;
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

	public final void a(CognitoUserSession userSession, CognitoDevice dev2) {
		Exception exception2;
		if (userSession.qq()) {
			final Map<String, String> logins = new HashMap<String, String>();
			logins.put("cognito-idp.us-west-2.amazonaws.com/YOUR_USER_POOL_ID", userSession.axO.qT());
			manager.credentials.d(logins);
			manager.credentials.refresh();
			manager.identityId = manager.credentials.pK();

			try {
				final User tmpUser = new User(userSession.qS(), username, true);
				tmpUser.refresh(manager.apiManager);
				manager.setUser(tmpUser);
				if (callback != null) {
					(new Thread(new LoginSuccessRunnable(this))).start();
				}
				manager.lastEmail = username;
				manager.saveSession();
				manager.handler.postDelayed(new ScheduledRefreshRunnable(this), 15 * 60 * 1000);
				return;
			} catch (Exception e) {
				exception2 = e;
				cognitoUser.qJ();
				manager.credentials.clear();
				manager.credentials.refresh();
				manager.identityId = manager.credentials.pK();
			}
		} else {
			cognitoUser.qJ();
			exception2 = new RuntimeException("not valid");
		}
		a(exception2);
		return;


	}

	public final void a(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {

	}

	public final void a(ChallengeContinuation challengeContinuation) {

	}

	public final void a(AuthenticationContinuation authenticationContinuation, String str) {
		if (password == null) {
			a(new RuntimeException("Login automaticly failed. password required."));
			return;
		}
		final String pwd = AuthManager.md5Password(password);
		authenticationContinuation.axT = new AuthenticationDetails(str, pwd);
		if (authenticationContinuation.axS) {
			new Thread(new AuthenticationContinuation$1(authenticationContinuation)).start();
			return;
		}
		Runnable nextStep;
		try {
			nextStep = authenticationContinuation.awR.a(authenticationContinuation.axT, authenticationContinuation.axR, false);
		} catch (Exception e) {
			nextStep = new AuthenticationContinuation$2(authenticationContinuation, e);
		}
		nextStep.run();
	}

	public final void a(Exception exception) {
		if (callback != null) {
			(new Thread(new AuthErrorRunnable(this, exception))).start();
		}
	}
}
