// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.http.CognitoJsonClient;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the AWS SDK's Cognito user pool client (sign-in service, not rebuilt); the accounts
 * live in the stand-in server. Sessions are cached in SharedPreferences
 * "cognito-user-pool-standin" (keys "<client id>.<user id>.idToken/.username/.deviceKey" and
 * "<client id>.lastUser").
 *
 * Calls POST https://cognito-idp.us-west-2.amazonaws.com/SignUp
 * {ClientId, Username, Password, UserAttributes: {}, ValidationData: {...}} -> {UserConfirmed}; an
 * email in use -> UsernameExistsException (see com.amazonaws.http.CognitoJsonClient).
 */
public class CognitoUserPool {
    final String clientId;
    final String host;
    final SharedPreferences cache;

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        this.clientId = clientId;
        this.host = "https://cognito-idp." + region.getName() + ".amazonaws.com/";
        this.cache = context.getSharedPreferences("cognito-user-pool-standin", Context.MODE_PRIVATE);
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /** The user who signed in last on this device (user id null if none). */
    public CognitoUser getCurrentUser() {
        return getUser(cache.getString(clientId + ".lastUser", null));
    }

    /** Runs on the calling thread; the outcome goes to the handler. */
    public void signUp(String userId, String password, CognitoUserAttributes userAttributes, Map<String, String> validationData, SignUpHandler callback) {
        boolean confirmed;
        try {
            JsonObject body = new JsonObject();
            body.addProperty("ClientId", clientId);
            body.addProperty("Username", userId);
            body.addProperty("Password", password);
            body.add("UserAttributes", new Gson().toJsonTree(userAttributes.getAttributes()));
            body.add("ValidationData", new Gson().toJsonTree(validationData));
            confirmed = CognitoJsonClient.post(host, "SignUp", body).get("UserConfirmed").getAsBoolean();
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(getUser(userId), confirmed);
    }
}
