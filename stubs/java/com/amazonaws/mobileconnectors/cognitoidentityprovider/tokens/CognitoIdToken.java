// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import com.auth0.android.jwt.JWT;

import java.util.Date;

/**
 * Stand-in for the AWS SDK's id token (sign-in service, not rebuilt): the JWT the stand-in server
 * issues at sign-in; only its exp claim is read here.
 */
public class CognitoIdToken {
    private final String jwtToken;

    public CognitoIdToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getJWTToken() {
        return jwtToken;
    }

    public Date getExpiration() {
        return new JWT(jwtToken).getExpiresAt();
    }
}
