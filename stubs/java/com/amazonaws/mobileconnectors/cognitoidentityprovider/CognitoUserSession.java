// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;

import java.util.Date;

/**
 * Stand-in for the AWS SDK's user pool session (sign-in service, not rebuilt): the id token and
 * the user name that the stand-in server returned at sign-in.
 */
public class CognitoUserSession {
    private final CognitoIdToken idToken;
    private final String username;

    public CognitoUserSession(CognitoIdToken idToken, String username) {
        this.idToken = idToken;
        this.username = username;
    }

    /** True while the id token's exp claim lies ahead. */
    public boolean isValid() {
        try {
            return idToken.getExpiration().after(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public String getUsername() {
        return username;
    }
}
