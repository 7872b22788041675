// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the AWS API Gateway client's error: the server answered with a non-2xx status.
 */
public class ApiClientException extends AmazonClientException {
    public ApiClientException(String message) {
        super(message);
    }
}
