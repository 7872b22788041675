package com.quarelia.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quarelia.app.navin.SplashActivity;
import com.quarelia.sdk.NavinServiceClient;
import com.quarelia.sdk.SdkInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import standin.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start as a user starts it: the launcher SplashActivity, its terms and server-status gates, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    /** The app started while the server asks for a newer version than the app's 97. */
    public static class NewerVersionRequired extends TestNavinApplication {
        @Override
        public void onCreate() {
            serverConfig("{\"minVersion\":98}");
            super.onCreate();
        }
    }

    /** The app started while the server calls this version old but usable (status 3). */
    public static class OldVersion extends TestNavinApplication {
        @Override
        public void onCreate() {
            serverConfig("{\"statusCode\":3}");
            super.onCreate();
        }
    }

    static void serverConfig(String json) {
        try {
            Files.write(Main.OVERRIDES.toPath(), json.getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void restoreServer() {
        Main.OVERRIDES.delete();
    }

    private static void termsAccepted() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.quarelia.app", 0).edit().putBoolean("TOC", true).commit();
    }

    /** Starts the launcher, waits for the server's status and runs what the splash posted; returns the splash. */
    private static SplashActivity startSplash(int expectedStatus) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(expectedStatus, AppStart.sdkStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /** Follows the splash's intent into the main screen, on a device with sensors and the location permission. */
    private static UsesSDKActivity follow(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(UsesSDKActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppStart.sensors();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.locationService();
        UsesSDKActivity main = Robolectric.buildActivity(UsesSDKActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void freshStartShowsTermsThenMainScreenAndSecondStartGoesStraightThrough() throws Exception {
        SplashActivity splash = startSplash(0);
        AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UsesSDKActivity main = follow(splash);
        for (int id : new int[] {R.id.world_map_view_container, R.id.search_bar_container, R.id.search_bar_text,
                R.id.map_button_add_poi, R.id.map_button_center, R.id.map_button_north}) {
            assertTrue(main.findViewById(id).isShown());
        }

        SplashActivity again = startSplash(0);
        assertEquals(terms, ShadowAlertDialog.getLatestAlertDialog());
        follow(again);
        // both main screens' onResume ran; the post-run work was enqueued once
        List<WorkInfo> work = WorkManager.getInstance(again).getWorkInfosByTag(NavinApplication.PostRunWorker.class.getName()).get(10, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    @Config(application = NewerVersionRequired.class)
    public void unsupportedVersionStopsAtItsDialog() throws Exception {
        termsAccepted();
        SplashActivity splash = startSplash(4);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.server_status_unsupported_version_message), shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // nothing else of the SDK starts, nor does the location service get bound
        assertNull(SdkInstance.getApiManager());
        assertNull(SdkInstance.getGraph());
        assertNull(SdkInstance.getPoiManager());
        new NavinServiceClient(splash, null).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    @Config(application = OldVersion.class)
    public void oldVersionGoesOnToMainScreenOnOk() throws Exception {
        termsAccepted();
        SplashActivity splash = startSplash(3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.server_status_old_version_message), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        follow(splash);
    }
}
