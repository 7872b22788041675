// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the AWS SDK's S3 transfer network type (s3.transferutility); only named as a
 * class literal in app.adapter.SdkTypeAdapterFactory.
 */
public class TransferNetworkConnectionType {
}
