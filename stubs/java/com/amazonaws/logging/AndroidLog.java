// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.logging;

/**
 * Stand-in for the AWS SDK's Android log (com.amazonaws.logging); only named as a
 * class literal in app.adapter.SdkTypeAdapterFactory.
 */
public class AndroidLog {
}
