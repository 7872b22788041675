// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.http;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the AWS SDK's HTTP layer under the Cognito stand-ins (sign-in service, not rebuilt):
 * one JSON-over-HTTPS call to the stand-in server, which keeps the accounts and identities.
 *
 * Every call is POST host + action, header Content-Type: application/json, a JSON object as body.
 * A 2xx reply is a JSON object. Any other reply is {"__type": name, "message": text}; the name
 * UsernameExistsException or NotAuthorizedException becomes that exception, anything else (and a
 * network failure) an AmazonClientException, each with the message.
 *
 * User pool, https://cognito-idp.us-west-2.amazonaws.com/ (CognitoUserPool, CognitoUser, CognitoDevice):
 * - SignUp {ClientId, Username: email, Password: the 32-hex-digit hash the app hands over,
 *   UserAttributes: {}, ValidationData: {nick_name, team}} -> {UserConfirmed: true}; email in use ->
 *   UsernameExistsException.
 * - InitiateAuth {ClientId, Username: email, Password} -> {IdToken: JWT with claim exp (seconds),
 *   Username: the account's user name, DeviceKey: optional}; wrong password or unknown email ->
 *   NotAuthorizedException "Incorrect username or password."; too many failed tries ->
 *   NotAuthorizedException "Password attempts exceeded".
 * - ForgetDevice {DeviceKey, IdToken} -> {} (only for a DeviceKey the server gave out).
 * Identity pool, https://cognito-identity.us-west-2.amazonaws.com/ (CognitoCachingCredentialsProvider):
 * - GetId {IdentityPoolId, IdentityId: the cached one or null, Logins: {provider: IdToken} or {}}
 *   -> {IdentityId}: with no logins the given anonymous identity (or a new one), with a valid id
 *   token the identity of that account (the given one is linked on first use); bad token ->
 *   NotAuthorizedException.
 */
public final class CognitoJsonClient {

    private CognitoJsonClient() {
    }

    public static JsonObject post(String host, String action, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host + action).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8")) {
                writer.write(body.toString());
            }
            int status = connection.getResponseCode();
            InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            JsonElement reply = in == null ? null : JsonParser.parseReader(new InputStreamReader(in, "UTF-8"));
            JsonObject object = reply != null && reply.isJsonObject() ? reply.getAsJsonObject() : new JsonObject();
            if (status / 100 == 2) {
                return object;
            }
            String type = object.has("__type") ? object.get("__type").getAsString() : "";
            String message = object.has("message") ? object.get("message").getAsString() : "HTTP " + status;
            if (type.equals("UsernameExistsException")) {
                throw new UsernameExistsException(message);
            }
            if (type.equals("NotAuthorizedException")) {
                throw new NotAuthorizedException(message);
            }
            throw new AmazonClientException(message);
        } catch (IOException e) {
            throw new AmazonClientException("no answer from " + host + ": " + e.getMessage(), e);
        }
    }
}
