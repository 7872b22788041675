// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;

/**
 * Stand-in for the AWS SDK's sign-up callback (sign-in service, not rebuilt), in the form the app
 * implements: the new user and whether the server confirmed it.
 */
public interface SignUpHandler {

    void onSuccess(CognitoUser user, boolean signUpConfirmationState);

    void onFailure(Exception exception);
}
