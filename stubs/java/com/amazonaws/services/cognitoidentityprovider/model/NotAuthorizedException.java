// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the Cognito user pool's NotAuthorizedException: the stand-in server's error reply
 * {"__type":"NotAuthorizedException","message":...} (wrong password, unknown user, too many tries).
 */
public class NotAuthorizedException extends AmazonClientException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
