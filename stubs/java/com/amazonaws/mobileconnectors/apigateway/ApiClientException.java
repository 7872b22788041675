package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the AWS API Gateway client's error: the server answered with a non-2xx status.
 */
public class ApiClientException extends AmazonClientException {
    private final int statusCode;

    public ApiClientException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
