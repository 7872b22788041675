// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws;

/**
 * Stand-in for the AWS SDK's base client exception: a failed call to a service (network error or
 * error reply) reaches the caller as this type or a subclass.
 */
public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
