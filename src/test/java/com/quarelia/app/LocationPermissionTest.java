package com.quarelia.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location permission and services, from a main screen started without the permission. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {
    static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void theSystemPromptAsksWithCode0AndAfterADenialAgainThreeTimes() throws Exception {
        UsesSDKActivity activity = startWithoutPermission();
        // the start's prompt, then one after each of the first three denials
        for (int i = 0; i < 4; i++) {
            answer(activity, PackageManager.PERMISSION_DENIED);
        }
        assertNull("no fifth prompt", shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.locationPermissionGranted);
    }

    @Test
    public void theRationaleShowsFirstAndItsYesOpensTheSystemPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        UsesSDKActivity activity = startWithoutPermission();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.location_rational), activity.popupManager.messageView.getText().toString());

        activity.popupManager.horizontalPositiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.popupManager.currentPopup);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.locationPermissionGranted);
    }

    @Test
    public void aGrantWithLocationServicesOffOffersTheirSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLocationEnabled(false);
        UsesSDKActivity activity = startWithoutPermission();
        shadowOf(app).grantPermissions(FINE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(activity.getString(R.string.location_services_down), activity.popupManager.messageView.getText().toString());

        activity.popupManager.horizontalPositiveButton.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.popupManager.horizontalNegativeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.popupManager.currentPopup);
        assertNull(activity.locationErrorPopup);
    }

    /** The system's prompt for the fine location permission, with request code 0, answered as the system does. */
    private static void answer(UsesSDKActivity activity, int result) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.intent.getAction());
        assertEquals(0, prompt.requestCode);
        assertArrayEquals(FINE, prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", FINE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AppStart.mainScreen() without the location permission. */
    private static UsesSDKActivity startWithoutPermission() throws Exception {
        assertEquals(0, AppStart.sdkStatus());
        AppStart.sensors();
        AppStart.locationService();
        UsesSDKActivity activity = Robolectric.buildActivity(UsesSDKActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
