// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

/**
 * Stand-in for the AWS SDK's sign-in continuation (sign-in service, not rebuilt): the handler sets
 * the details and continues the sign-in on the calling thread.
 */
public class AuthenticationContinuation {
    private final CognitoUser user;
    private final AuthenticationHandler callback;
    private AuthenticationDetails authenticationDetails;

    public AuthenticationContinuation(CognitoUser user, AuthenticationHandler callback) {
        this.user = user;
        this.callback = callback;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public void continueTask() {
        user.authenticate(authenticationDetails, callback);
    }
}
