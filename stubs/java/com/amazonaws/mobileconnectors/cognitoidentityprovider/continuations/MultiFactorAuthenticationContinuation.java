// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Stand-in for the AWS SDK's multi-factor continuation (sign-in service, not rebuilt): the
 * stand-in server asks for no second factor, so none is ever made.
 */
public class MultiFactorAuthenticationContinuation {
}
