package com.quarelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The session of the AuthManager the app gets from SdkInstance.getLocationManager(); signing in and
 * up through the app's dialogs is AccountsTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    @Test
    public void aSignedInSessionIsRestoredAtTheNextStart() throws Exception {
        AuthManager auth = started();
        // anonymous until someone signs in
        assertFalse(auth.user.isLoggedIn());
        assertNotNull(auth.identityId);
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        auth.signIn("demo@quarelia.example", "demo1234", new StatusListener() {
            public void onStart() { results.add(0); }
            public void onError(int errorCode) { results.add(errorCode); }
        });
        assertEquals(0, (int) results.poll(20, TimeUnit.SECONDS));
        // the profile is the server's
        assertEquals("Demo", auth.user.info.nickName);

        SdkStartTest.endSdk();
        SdkInstance.getInstance(RuntimeEnvironment.getApplication());
        AuthManager restored = started();
        assertTrue(restored.user.isLoggedIn());
        assertEquals("Demo", restored.user.info.nickName);
    }

    /** The SDK's AuthManager once the start reached status 0 and the user (anonymous or restored) is set. */
    private static AuthManager started() throws Exception {
        BlockingQueue<Integer> status = new LinkedBlockingQueue<>();
        SdkInstance.addListener(status::add);
        assertEquals(0, (int) status.poll(20, TimeUnit.SECONDS));
        AuthManager auth = SdkInstance.getLocationManager();
        for (int i = 0; i < 200 && (auth.user == null || auth.identityId == null); i++) {
            Thread.sleep(50);
        }
        return auth;
    }
}
