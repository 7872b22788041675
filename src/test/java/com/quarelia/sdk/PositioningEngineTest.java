package com.quarelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.poi.POI;

import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The positioning jobs through the location service as the app binds it, on the stand-in server's
 * sample venue (stubs/data): the host's Wi-Fi, BLE, location and sensor services feed them, and the
 * native motion library's callbacks feed steps, heading and magnetic values.
 */
@RunWith(RobolectricTestRunner.class)
public class PositioningEngineTest {
    private static final Location VERTEX_104 = LocationUtils.createLocation(32.0853246, 34.7818241, 0, 0);
    private static final Location VERTEX_106 = LocationUtils.createLocation(32.0853246, 34.7820892, 0, 0);
    private static final Location VERTEX_109 = LocationUtils.createLocation(32.0854593, 34.781559, 0, 0);
    private static final Location STAIRS_110 = LocationUtils.createLocation(32.0854593, 34.7814848, 0, 0);

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the app's listener gets from the service: message code, payload. */
    private final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
    private ServiceController<NavinLocationService> service;
    private LocationTracker tracker;

    private final class AppListener implements NavinServiceListener {
        @Override public void onLocation(NavinLocation location) { received.add(new Object[]{2, location}); }
        @Override public void onSensitivityChanged(float value) { received.add(new Object[]{3, value}); }
        @Override public void onStatusChanged(int status) { received.add(new Object[]{4, status}); }
        @Override public void onLocationIndoor(NavinLocation location, int indoorFlag) { }
        @Override public void onPoi(POI poi) { }
        @Override public void onStateToggled(boolean enabled) { }
        @Override public void onCountChanged(int count) { }
        @Override public void onLevelChanged(int level) { }
        @Override public void onEvent(int code, String message) { }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first message of the code that passes the test. */
    private Object awaitMessage(int what, Predicate<Object> test) throws InterruptedException {
        Object[] found = new Object[1];
        until(() -> {
            for (Object[] message; found[0] == null && (message = received.poll()) != null; ) {
                found[0] = (int) message[0] == what && test.test(message[1]) ? message[1] : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private NavinLocation fix(int source) throws InterruptedException {
        return (NavinLocation) awaitMessage(2, location -> ((NavinLocation) location).source == source);
    }

    private void networkFix(Location where) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(where.getLatitude());
        fix.setLongitude(where.getLongitude());
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app binds the service once the SDK that NavinApplication started reports status 0; a
     * network fix at the venue makes its graph current, and the service loads its fingerprint set.
     */
    private void start(Location where) throws Exception {
        standin.Main.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        int[] status = {Integer.MAX_VALUE};
        SdkInstance.addListener(level -> status[0] = level);
        until(() -> status[0] != Integer.MAX_VALUE);
        assertEquals("SDK status", 0, status[0]);
        // Android creates the service for the binding; Robolectric connects the binder it is given.
        service = Robolectric.buildService(NavinLocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NavinLocationService.class), service.get().onBind(null));
        new NavinServiceClient(app, new AppListener()).start();
        tracker = service.get().locationEngine;
        networkFix(where);
        // The graph becomes current (the app gets the last location again with it), and the set is
        // applied, which ends with onRefresh refilling the scan budget to 50.
        awaitMessage(2, location -> ((NavinLocation) location).graph != null);
        until(() -> tracker.mapMatcher.scanBudget > 25);
    }

    @After
    public void stopService() throws InterruptedException {
        if (service != null) {
            service.destroy();
        }
        // Requests still in flight (a scan's BSSID lookup) answer into this test, not the next one's SDK.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        until(() -> requests.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiScanMatchingASpotGivesFixAtThatSpotOnItsFloor() throws Exception {
        start(VERTEX_104);
        // Spot 106's levels (stubs/data/fingerprints.json) within a dB or two.
        scan(-72, -68, -53, -86, -66, -71, -61, -82, -84, -75);

        NavinLocation fix = fix(3);
        assertTrue(GeoUtils.haversineDistance(fix, VERTEX_106) < 2);
        assertEquals(0, fix.getFloor());
    }

    @Test
    public void wifiScanEqualToASpotsStoredLevelsGivesFixAtThatSpot() throws Exception {
        start(VERTEX_104);
        // Spot 106's stored levels exactly: a perfect match must not turn the weights into NaN.
        scan(-73, -67, -53, -87, -67, -71, -60, -81, -85, -74);

        assertTrue(GeoUtils.haversineDistance(fix(3), VERTEX_106) < 2);
    }

    /** The venue's ten access points heard at these levels, each on its own frequency. */
    private void scan(int... levels) {
        int[] frequencies = {2412, 2437, 2462, 5180, 5220, 2422, 2452, 5200, 5240, 5745};
        List<ScanResult> scan = new ArrayList<>();
        for (int i = 0; i < levels.length; i++) {
            ScanResult result = new ScanResult();
            result.BSSID = String.format("a4:2b:b0:10:00:%02x", i + 1);
            result.SSID = "venue";
            result.level = levels[i];
            result.frequency = frequencies[i];
            scan.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Test
    public void beaconAdvertisementGivesFixAtTheBeacon() throws Exception {
        start(LocationUtils.createLocation(32.0853246, 34.7816651, 0, 0));
        // The venue's iBeacon minor 1 (at vertex 104) heard strongly: flags, then the iBeacon frame.
        ScanRecord record = ScanRecord.parseFromBytes(ByteString.decodeHex("020106" + "1aff4c000215"
                + "6f1c9a3e52d44b7e9a103c5e2d8b7f41" + "000a" + "0001" + "c5").toByteArray());
        ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new android.bluetooth.le.ScanResult(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:00:00:01"), record, -58, 0));

        assertTrue(GeoUtils.haversineDistance(fix(4), VERTEX_104) < 1);
    }

    @Test
    public void stepsMoveFixAlongHeadingAndHeadingAndMagneticAccuracyReachApp() throws Exception {
        start(VERTEX_104);
        AccelerometerMagneticManager motion = (AccelerometerMagneticManager) tracker.accelerometerMagneticSensor;
        // A field outside the expected box gives accuracy 1, one inside it 3.
        motion.onMagneticValuesReceived(40f, 0f, -30f);
        awaitMessage(4, status -> (int) status == 1);
        motion.onMagneticValuesReceived(0f, 30f, 40f);
        awaitMessage(4, status -> (int) status == 3);
        // The heading is smoothed: 90 is taken whole, then 120 moves it by a hundredth.
        motion.onOrientationValuesReceived(90f, 0f, 0f);
        motion.onOrientationValuesReceived(120f, 0f, 0f);
        assertEquals(90.3f, (float) awaitMessage(3, value -> true), 0.05f);

        motion.onMoved(3, 90f, 0);
        NavinLocation stepped = fix(9);
        assertEquals(4.2, GeoUtils.haversineDistance(stepped, VERTEX_104), 0.2);
        assertEquals(90, GeoUtils.initialBearing(VERTEX_104, stepped), 1);
    }

    private void pressure(float hectopascal, int samples) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor barometer = sensors.getDefaultSensor(Sensor.TYPE_PRESSURE);
        for (int i = 0; i < samples; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(barometer, new float[]{hectopascal}).build());
        }
    }

    @Test
    public void pressureDropOfOneFloorAtStairsMovesFixUpAFloor() throws Exception {
        start(VERTEX_109);
        pressure(1013.25f, 8);
        // With the venue's graph current, a fix inside the building locks the position indoors.
        networkFix(VERTEX_109);
        // Three steps west to the stairs (past the first five locations, before which barometer
        // fixes are held back); the stairs' vertices give the floors 1013.25 and 1012.71 hPa.
        for (int step = 0; step < 3; step++) {
            ((AccelerometerMagneticManager) tracker.accelerometerMagneticSensor).onMoved(1, 270f, 0);
        }
        pressure(1013.25f, 1);
        pressure(1012.71f, 20);

        NavinLocation fix = (NavinLocation) awaitMessage(2, location -> ((NavinLocation) location).getFloor() == 1);
        assertEquals(13, fix.source);
        assertTrue(GeoUtils.haversineDistance(fix, STAIRS_110) < 5);
    }

    @Test
    public void headingTraceAlongVenueTraceGivesFixOnceConsistent() throws Exception {
        start(VERTEX_104);
        String data = new String(Files.readAllBytes(Paths.get("stubs/data/fingerprints.json")), "UTF-8");
        JsonArray trace = JsonParser.parseString(data.substring(data.indexOf('\n'))).getAsJsonObject()
                .getAsJsonObject("meridian-center").getAsJsonArray("traces").get(0).getAsJsonArray();
        AccelerometerMagneticManager motion = (AccelerometerMagneticManager) tracker.accelerometerMagneticSensor;
        // Walking east along the trace from its start: a first step before any field sample, then
        // the field of each sample held through a step.
        motion.onMoved(1, 90f, 0);
        for (int step = 0; step < 10; step++) {
            JsonArray sample = trace.get(step).getAsJsonArray();
            for (int i = 0; i < 50; i++) {
                motion.onMagneticValuesReceived(sample.get(3).getAsFloat(), sample.get(4).getAsFloat(), sample.get(5).getAsFloat());
            }
            motion.onMoved(1, 90f, 0);
        }

        // Five consistent matches are needed, each of at least six samples: the first fix is at the tenth.
        JsonArray tenth = trace.get(9).getAsJsonArray();
        Location expected = LocationUtils.createLocation(tenth.get(0).getAsDouble(), tenth.get(1).getAsDouble(), 0, 0);
        assertTrue(GeoUtils.haversineDistance(fix(6), expected) < 1);
    }
}
