// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.apigateway;

/**
 * Stand-in for the AWS API Gateway client's raw response type; only named by the API interfaces'
 * unused execute methods.
 */
public class ApiResponse {
}
