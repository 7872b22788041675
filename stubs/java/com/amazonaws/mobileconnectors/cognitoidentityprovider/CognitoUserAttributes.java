// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AWS SDK's user attribute set sent with a sign-up (sign-in service, not rebuilt).
 */
public class CognitoUserAttributes {
    private final Map<String, String> attributes = new HashMap<String, String>();

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
