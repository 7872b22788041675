// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.http.CognitoJsonClient;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.google.gson.JsonObject;

import android.content.SharedPreferences;

/**
 * Stand-in for the AWS SDK's user pool user (sign-in service, not rebuilt). The session from the
 * last sign-in is cached in the pool's SharedPreferences, so a later getSession (the next start)
 * restores it without a password while its id token is unexpired. Sign-out only clears that cache.
 *
 * Calls POST https://cognito-idp.us-west-2.amazonaws.com/InitiateAuth {ClientId, Username, Password}
 * -> {IdToken, Username, DeviceKey (optional)}; wrong password or unknown user ->
 * NotAuthorizedException "Incorrect username or password.", too many tries -> NotAuthorizedException
 * "Password attempts exceeded" (see com.amazonaws.http.CognitoJsonClient).
 */
public class CognitoUser {
    final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    final String key(String name) {
        return pool.clientId + "." + userId + "." + name;
    }

    /**
     * Runs on the calling thread: a valid cached session goes to onSuccess, otherwise the handler
     * is asked for the password through getAuthenticationDetails.
     */
    public void getSession(AuthenticationHandler callback) {
        CognitoUserSession session = getCachedSession();
        if (session.isValid()) {
            callback.onSuccess(session, null);
        } else {
            callback.getAuthenticationDetails(new AuthenticationContinuation(this, callback), userId);
        }
    }

    /** Signs in with the details (AuthenticationContinuation.continueTask) and caches the session. */
    public void authenticate(AuthenticationDetails details, AuthenticationHandler callback) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("ClientId", pool.clientId);
            body.addProperty("Username", details.getUserId());
            body.addProperty("Password", details.getPassword());
            JsonObject reply = CognitoJsonClient.post(pool.host, "InitiateAuth", body);
            SharedPreferences.Editor editor = pool.cache.edit().putString(key("idToken"), reply.get("IdToken").getAsString())
                    .putString(key("username"), reply.get("Username").getAsString()).putString(pool.clientId + ".lastUser", userId);
            if (reply.has("DeviceKey")) {
                editor.putString(key("deviceKey"), reply.get("DeviceKey").getAsString());
            }
            editor.apply();
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(getCachedSession(), null);
    }

    public CognitoUserSession getCachedSession() {
        return new CognitoUserSession(new CognitoIdToken(pool.cache.getString(key("idToken"), null)), pool.cache.getString(key("username"), null));
    }

    /** The device the server gave out at sign-in, or null. */
    public CognitoDevice thisDevice() {
        String deviceKey = pool.cache.getString(key("deviceKey"), null);
        return deviceKey == null ? null : new CognitoDevice(deviceKey, this);
    }

    public void signOut() {
        pool.cache.edit().remove(key("idToken")).remove(key("username")).remove(pool.clientId + ".lastUser").apply();
    }
}
