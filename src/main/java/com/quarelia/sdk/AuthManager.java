/*
 * Keeps the central sign-in state: the current User, the Cognito credentials and user pool, and a
 * lock that the sign-in, sign-up and refresh runnables take before they touch that state. signIn
 * starts a new thread for each call through SignInRunnable. User changes are posted to a Handler,
 * so listeners hear of them on that handler's thread. saveSession writes the last email and a
 * signed-in flag to preferences, and RefreshRunnable reads them back to choose between signing in
 * again and loading an anonymous user.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.regions.Regions;
import com.quarelia.sdk.users.User;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AuthManager {
    SharedPreferences prefs;
    String lastEmail;
    NavinApiManager apiManager;
    CognitoCachingCredentialsProvider credentials;
    public User user;
    UserCallback listener;
    public String identityId;
    CognitoUserPool userPool;
    boolean refreshPending;
    Handler handler;
    final Object lock;

    AuthManager(Context context, DeviceInfo deviceInfo) {
        lock = new Object();
        // Only the application context is kept, so the credential provider and the pool hold no
        // reference to a shorter-lived context passed in.
        context = context.getApplicationContext();
        // The Handler binds to the Looper of the thread that constructs it, so the manager must be
        // built on a thread that has one, and every posted notification runs there.
        handler = new Handler();
        prefs = context.getSharedPreferences(deviceInfo.packageName, 0/*Context.MODE_PRIVATE*/);
        credentials = new CognitoCachingCredentialsProvider(context, "YOUR_IDENTITY_POOL_ID", Regions.US_WEST_2);
        userPool = new CognitoUserPool(context, "YOUR_USER_POOL_ID", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", Regions.US_WEST_2);
    }

    static String md5Password(String pwd) {
        try {
            MessageDigest msgDigestMD5 = MessageDigest.getInstance("MD5");
            String text = "";
            text = "YOUR_PASSWORD_SALT" + pwd;
            msgDigestMD5.update(text.getBytes("UTF-8"));
            BigInteger hash = new BigInteger(1, msgDigestMD5.digest());
            // Takes the MD5 of the salt-prefixed UTF-8 text and prints it as 32 lowercase hex
            // digits; %032x restores the leading zeros that BigInteger drops, so a digest starting
            // 0x0a prints as "0a...". Sign-up and sign-in both send this value, so they must stay
            // in step.
            return String.format("%032x", hash);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    final void loadAnonymousUser() {
        synchronized (lock) {
            final User tmpUser;
            identityId = credentials.getIdentityId();
            tmpUser = new User(identityId, false);
            // The unrefreshed user is published first, so listeners get an identity at once; if
            // refresh throws, that first user stays current.
            setUser(tmpUser);
            try {
                tmpUser.refresh(apiManager);
                setUser(tmpUser);
            } catch (Exception e) {

            }
        }
    }

    public final void setListener(UserCallback listener) {
        this.listener = listener;
        if (listener != null) {
            handler.post(new UserNotifyRunnable(this, listener));
        }
    }

    final void saveSession() {
        synchronized (lock) {
            final boolean isLoggedIn = user.isLoggedIn();
            // user must already be set; a null lastEmail is stored as an empty string.
            prefs.edit().putString("nv_last_signed_email", lastEmail == null ? "" : lastEmail).putBoolean("nv_was_signed_in", isLoggedIn).apply();
        }
    }

    public final void signIn(String username, String pwd, StatusListener callback) {
        new Thread(new SignInRunnable(this, username, pwd, callback)).start();
    }

    final void setUser(final User user) {
        synchronized (lock) {
            this.user = user;
            handler.post(new UserDispatchTask(this, user));
        }
    }

}
