// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.http.CognitoJsonClient;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AWS SDK's Cognito identity pool client (sign-in service, not rebuilt). It keeps
 * the identity id in SharedPreferences ("cognito-identity-standin", key "<pool id>.identityId"),
 * so an identity survives a restart. No AWS credentials: the API client stand-in sends the
 * identity id instead of a signature.
 *
 * Calls POST https://cognito-identity.us-west-2.amazonaws.com/GetId
 * {IdentityPoolId, IdentityId (cached one or null), Logins: {provider: id token} or {}} -> {IdentityId}
 * (see com.amazonaws.http.CognitoJsonClient).
 */
public class CognitoCachingCredentialsProvider {
    private final String identityPoolId;
    private final String host;
    private final SharedPreferences prefs;
    private Map<String, String> logins = new HashMap<String, String>();

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.host = "https://cognito-identity." + region.getName() + ".amazonaws.com/";
        this.prefs = context.getSharedPreferences("cognito-identity-standin", Context.MODE_PRIVATE);
    }

    /** The cached identity id, or one fetched for the current logins. */
    public synchronized String getIdentityId() {
        if (prefs.getString(identityPoolId + ".identityId", null) == null) {
            refresh();
        }
        return prefs.getString(identityPoolId + ".identityId", null);
    }

    public synchronized void setLogins(Map<String, String> logins) {
        this.logins = new HashMap<String, String>(logins);
    }

    /** Asks the server for the identity of the current logins (anonymous without them) and caches it. */
    public synchronized void refresh() {
        JsonObject body = new JsonObject();
        body.addProperty("IdentityPoolId", identityPoolId);
        body.addProperty("IdentityId", prefs.getString(identityPoolId + ".identityId", null));
        body.add("Logins", new Gson().toJsonTree(logins));
        String identityId = CognitoJsonClient.post(host, "GetId", body).get("IdentityId").getAsString();
        prefs.edit().putString(identityPoolId + ".identityId", identityId).apply();
    }

    /** Forgets the logins and the identity, so the next identity is a new anonymous one. */
    public synchronized void clear() {
        logins = new HashMap<String, String>();
        prefs.edit().remove(identityPoolId + ".identityId").apply();
    }
}
