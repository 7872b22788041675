package com.quarelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Accounts through the AuthManager the app gets from SdkInstance.getLocationManager(). */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    static final String EMAIL = "demo@quarelia.example";
    final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
    final StatusListener listener = new StatusListener() {
        public void onStart() { results.add(0); }
        public void onError(int errorCode) { results.add(errorCode); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        standin.Main.start();
    }

    @After
    public void endSdk() throws Exception {
        java.lang.reflect.Field instance = SdkInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void signInLoadsTheProfileAndTheSessionIsRestoredAtTheNextStart() throws Exception {
        AuthManager auth = started();
        // anonymous until someone signs in
        assertFalse(auth.user.isLoggedIn());
        assertNotNull(auth.identityId);

        auth.signIn(EMAIL, "wrong", listener);
        assertEquals(196609, (int) results.poll(20, TimeUnit.SECONDS));
        auth.signIn(EMAIL, "demo1234", listener);
        assertEquals(0, (int) results.poll(20, TimeUnit.SECONDS));
        assertTrue(auth.user.isLoggedIn());
        assertEquals("Demo", auth.user.info.nickName);

        endSdk();
        SdkInstance.getInstance(RuntimeEnvironment.getApplication());
        AuthManager restored = started();
        assertTrue(restored.user.isLoggedIn());
        assertEquals("Demo", restored.user.info.nickName);
    }

    @Test
    public void signUpWithAUsedEmailReportsIt() throws Exception {
        new Thread(new SignUpRunnable(started(), "Someone", EMAIL, "secret", new StatusCallback() {
            public void onStart() { results.add(0); }
            public void onError(int errorCode) { results.add(errorCode); }
        })).start();
        assertEquals(262146, (int) results.poll(20, TimeUnit.SECONDS));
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
