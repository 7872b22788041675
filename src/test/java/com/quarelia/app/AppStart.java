package com.quarelia.app;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.quarelia.sdk.LevelListener;
import com.quarelia.sdk.NavinLocationService;
import com.quarelia.sdk.SdkInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in server, the SDK's start and the main screen, as the splash leaves them. */
final class AppStart {
    /** The location service mainScreen() set up. */
    static NavinLocationService service;
    /** The controller of the main screen mainScreen() started. */
    static ActivityController<UsesSDKActivity> screen;

    private AppStart() {
    }

    /** Runs the main looper, its clock too, until the condition holds; fails after 30 s. */
    static void await(java.util.function.BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** A fix from the host's provider at the point; the host passes a provider's fixes on at most once a second. */
    static void fix(String provider, double lat, double lng, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.location.Location fix = new android.location.Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * GPS fixes at the point (half a decimetre apart, as the service passes on no repeated fix) until
     * the venue's graph is known, then a network fix there: the service puts the user indoors.
     */
    static void indoorFix(UsesSDKActivity activity, double lat, double lng) throws Exception {
        for (int i = 0; i < 5 || activity.currentLocation == null || activity.currentLocation.graph == null; i++) {
            assertTrue("the venue within 20 fixes", i < 20);
            fix(android.location.LocationManager.GPS_PROVIDER, lat + i % 2 * 5e-7, lng, 5);
        }
        fix(android.location.LocationManager.NETWORK_PROVIDER, lat, lng, 5);
        await(() -> activity.currentLocation.isIndoor());
    }

    /** Saves what the activity shows as a PNG (drawn under GraphicsMode NATIVE). */
    static void screenshot(android.app.Activity activity, String file) throws Exception {
        android.view.View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Waits until the SDK that NavinApplication started reports its status. */
    static int sdkStatus() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        int[] status = {Integer.MAX_VALUE};
        LevelListener listener = level -> {
            status[0] = level;
            latch.countDown();
        };
        SdkInstance.addListener(listener);
        assertTrue("SDK status within 20 s", latch.await(20, TimeUnit.SECONDS));
        SdkInstance.removeListener(listener);
        return status[0];
    }

    /**
     * The host's side of binding: Robolectric creates no service on bindService, so the location
     * service is created here and its binder handed to whoever binds it.
     */
    static NavinLocationService locationService() {
        Application app = RuntimeEnvironment.getApplication();
        NavinLocationService service = Robolectric.setupService(NavinLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NavinLocationService.class), service.onBind(new Intent(app, NavinLocationService.class)));
        return service;
    }

    /** The host device's motion sensors, which Robolectric's device lacks. */
    static void sensors() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE, Sensor.TYPE_ROTATION_VECTOR}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** The main screen after the SDK's start with status 0, on a device with motion sensors and the location permission held. */
    static UsesSDKActivity mainScreen() throws Exception {
        return mainScreen(new Intent(RuntimeEnvironment.getApplication(), UsesSDKActivity.class));
    }

    /** The main screen started with the intent, as the launcher forwards an incoming link. */
    static UsesSDKActivity mainScreen(Intent intent) throws Exception {
        assertEquals(0, sdkStatus());
        sensors();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service = locationService();
        screen = Robolectric.buildActivity(UsesSDKActivity.class, intent).setup();
        UsesSDKActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
