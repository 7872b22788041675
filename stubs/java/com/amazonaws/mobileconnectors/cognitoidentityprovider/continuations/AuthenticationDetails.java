// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Stand-in for the AWS SDK's sign-in details (sign-in service, not rebuilt): user id and password.
 */
public class AuthenticationDetails {
    private final String userId;
    private final String password;

    public AuthenticationDetails(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
