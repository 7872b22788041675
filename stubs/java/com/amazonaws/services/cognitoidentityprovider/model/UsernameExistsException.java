// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the Cognito user pool's UsernameExistsException: the stand-in server's error reply
 * {"__type":"UsernameExistsException","message":...} to a sign-up with an email already in use.
 */
public class UsernameExistsException extends AmazonClientException {

    public UsernameExistsException(String message) {
        super(message);
    }
}
