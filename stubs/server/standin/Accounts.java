// Stand-in server for the outside hosts the app calls (see the class comment).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in server (see Main): the server side of the Cognito sign-in stand-in
 * (stubs/java/com/amazonaws: CognitoJsonClient describes the protocol) and the signed tokens the
 * server hands out.
 * User pool, https://cognito-idp.us-west-2.amazonaws.com/: SignUp, InitiateAuth (password check,
 * five wrong tries lock the account for five minutes), ForgetDevice (sign-out of the device).
 * Identity pool, https://cognito-identity.us-west-2.amazonaws.com/: GetId (anonymous identities,
 * and the one identity of each account once signed in). GET /user of the API answers the profile
 * of the account whose identity the API client sends (header x-identity-id).
 * Accounts start from stubs/data/accounts.json and live in memory.
 */
final class Accounts {
    private static final byte[] SECRET = new byte[32];
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> byEmail = new HashMap<>();
    private static final Map<String, Account> bySub = new HashMap<>();
    /** Every identity id given out, to its account (null while anonymous). */
    private static final Map<String, Account> identities = new HashMap<>();

    static {
        RANDOM.nextBytes(SECRET);
        for (JsonElement seed : Main.read("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
            add(new Account(seed.getAsJsonObject()));
        }
    }

    private static final class Account {
        final String email;
        final String sub;
        final String salt;
        final String password;
        final JsonObject profile = new JsonObject();
        final Set<String> devices = new HashSet<>();
        String identityId;
        int failures;
        long lockedUntil;

        Account(JsonObject json) {
            email = json.get("email").getAsString().toLowerCase();
            sub = json.has("sub") ? json.get("sub").getAsString() : UUID.randomUUID().toString();
            salt = json.get("salt").getAsString();
            password = json.get("password").getAsString();
            for (String key : new String[] {"nickName", "team", "coins", "exp", "rank", "totalDistance", "totalSteps", "totalActiveTime", "expToNextRank"}) {
                profile.add(key, json.has(key) ? json.get(key) : JsonParser.parseString("0"));
            }
            profile.add("metadata", new JsonObject());
        }
    }

    private Accounts() {
    }

    private static void add(Account account) {
        byEmail.put(account.email, account);
        bySub.put(account.sub, account);
    }

    static synchronized void userPool(Main.Call call) {
        JsonObject body = call.json();
        JsonObject reply = new JsonObject();
        switch (call.path) {
            case "/SignUp": {
                String email = text(body, "Username").toLowerCase();
                String password = text(body, "Password");
                if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                    throw new Main.Fail(400, "InvalidParameterException", "Invalid email address format.");
                }
                if (byEmail.containsKey(email)) {
                    throw new Main.Fail(400, "UsernameExistsException", "An account with the given email already exists.");
                }
                JsonObject seed = new JsonObject();
                JsonObject validation = body.has("ValidationData") ? body.getAsJsonObject("ValidationData") : new JsonObject();
                seed.addProperty("email", email);
                seed.addProperty("salt", Long.toHexString(RANDOM.nextLong()));
                seed.addProperty("password", sha256(seed.get("salt").getAsString() + password));
                seed.addProperty("nickName", validation.has("nick_name") ? validation.get("nick_name").getAsString() : email.substring(0, email.indexOf('@')));
                seed.addProperty("team", validation.has("team") ? Integer.parseInt(validation.get("team").getAsString()) : 0);
                Account account = new Account(seed);
                add(account);
                reply.addProperty("UserConfirmed", true);
                reply.addProperty("UserSub", account.sub);
                break;
            }
            case "/InitiateAuth": {
                Account account = byEmail.get(text(body, "Username").toLowerCase());
                if (account != null && account.lockedUntil > System.currentTimeMillis()) {
                    throw new Main.Fail(400, "NotAuthorizedException", "Password attempts exceeded");
                }
                if (account == null || !account.password.equals(sha256(account.salt + text(body, "Password")))) {
                    if (account != null && ++account.failures >= 5) {
                        account.failures = 0;
                        account.lockedUntil = System.currentTimeMillis() + 5 * 60 * 1000;
                    }
                    throw new Main.Fail(400, "NotAuthorizedException", "Incorrect username or password.");
                }
                account.failures = 0;
                long now = System.currentTimeMillis() / 1000;
                JsonObject claims = new JsonObject();
                claims.addProperty("sub", account.sub);
                claims.addProperty("email", account.email);
                claims.addProperty("cognito:username", account.sub);
                claims.addProperty("nickname", account.profile.get("nickName").getAsString());
                claims.addProperty("aud", text(body, "ClientId"));
                claims.addProperty("iss", "https://cognito-idp.us-west-2.amazonaws.com/");
                claims.addProperty("token_use", "id");
                claims.addProperty("iat", now);
                claims.addProperty("exp", now + 3600);
                String device = "us-west-2_" + UUID.randomUUID();
                account.devices.add(device);
                reply.addProperty("IdToken", sign(claims));
                reply.addProperty("Username", account.sub);
                reply.addProperty("DeviceKey", device);
                break;
            }
            case "/ForgetDevice": {
                Account account = signedIn(text(body, "IdToken"));
                if (!account.devices.remove(text(body, "DeviceKey"))) {
                    throw new Main.Fail(400, "ResourceNotFoundException", "Device not found.");
                }
                break;
            }
            default:
                throw new Main.Fail(400, "UnknownOperationException", "Unknown operation " + call.path);
        }
        call.reply(reply);
    }

    static synchronized void identityPool(Main.Call call) {
        if (!call.path.equals("/GetId")) {
            throw new Main.Fail(400, "UnknownOperationException", "Unknown operation " + call.path);
        }
        JsonObject body = call.json();
        String given = body.has("IdentityId") && !body.get("IdentityId").isJsonNull() ? body.get("IdentityId").getAsString() : null;
        boolean anonymous = given != null && identities.containsKey(given) && identities.get(given) == null;
        JsonObject logins = body.has("Logins") ? body.getAsJsonObject("Logins") : new JsonObject();
        String identityId;
        if (logins.size() == 0) {
            identityId = anonymous ? given : newIdentity(null);
        } else {
            Account account = signedIn(logins.entrySet().iterator().next().getValue().getAsString());
            if (account.identityId == null) {
                // the anonymous identity of the device becomes the account's on its first sign-in
                account.identityId = anonymous ? given : newIdentity(account);
                identities.put(account.identityId, account);
            }
            identityId = account.identityId;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("IdentityId", identityId);
        call.reply(reply);
    }

    /** GET /user: the profile of the account signed in under the caller's identity. */
    static synchronized void profile(Main.Call call) {
        String identityId = call.header("x-identity-id");
        if (identityId == null) {
            throw new Main.Fail(401, "no identity");
        }
        Account account = identities.get(identityId);
        if (account == null) {
            throw new Main.Fail(404, "no profile for " + identityId);
        }
        call.reply(account.profile);
    }

    /** The nickname of the account behind an identity, or null for a guest. */
    static synchronized String nickName(String identityId) {
        Account account = identities.get(identityId);
        return account == null ? null : account.profile.get("nickName").getAsString();
    }

    private static String newIdentity(Account account) {
        String identityId = "us-west-2:" + UUID.randomUUID();
        identities.put(identityId, account);
        return identityId;
    }

    private static Account signedIn(String idToken) {
        JsonObject claims = verify(idToken);
        Account account = claims == null || !claims.has("sub") ? null : bySub.get(claims.get("sub").getAsString());
        if (account == null) {
            throw new Main.Fail(400, "NotAuthorizedException", "Invalid login token.");
        }
        return account;
    }

    private static String text(JsonObject body, String name) {
        if (!body.has(name) || body.get(name).isJsonNull() || body.get(name).getAsString().isEmpty()) {
            throw new Main.Fail(400, "InvalidParameterException", "Missing " + name);
        }
        return body.get(name).getAsString();
    }

    /** A JWT (HS256 with the server's secret) of the claims: header.payload.signature, base64url. */
    static String sign(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String unsigned = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + encoder.encodeToString(hmac(unsigned));
    }

    /** The claims of a token this server signed and that has not expired, else null. */
    static JsonObject verify(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        try {
            if (parts.length != 3 || !MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]), hmac(parts[0] + "." + parts[1]))) {
                return null;
            }
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.has("exp") && claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis() ? null : claims;
        } catch (RuntimeException e) {
            // not base64url or not JSON: not one of ours
            return null;
        }
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
