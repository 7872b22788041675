// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.http.CognitoJsonClient;
import com.google.gson.JsonObject;

/**
 * Stand-in for the AWS SDK's remembered device of a user pool user (sign-in service, not rebuilt).
 *
 * Calls POST https://cognito-idp.us-west-2.amazonaws.com/ForgetDevice {DeviceKey, IdToken} -> {}
 * (see com.amazonaws.http.CognitoJsonClient).
 */
public class CognitoDevice {
    private final String deviceKey;
    private final CognitoUser user;

    CognitoDevice(String deviceKey, CognitoUser user) {
        this.deviceKey = deviceKey;
        this.user = user;
    }

    /** Asks the server to forget this device and drops its key; a failure leaves the device remembered. */
    public void forgetDevice() {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("DeviceKey", deviceKey);
            body.addProperty("IdToken", user.getCachedSession().getIdToken().getJWTToken());
            CognitoJsonClient.post(user.pool.host, "ForgetDevice", body);
            user.pool.cache.edit().remove(user.key("deviceKey")).apply();
        } catch (Exception e) {
            // the key stays cached, as the server may still know the device
        }
    }
}
