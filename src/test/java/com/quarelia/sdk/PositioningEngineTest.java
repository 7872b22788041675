package com.quarelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.quarelia.sdk.correlation.Request;
import com.quarelia.sdk.correlation.Sample;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.wifi.WifiFingerprint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PositioningEngineTest {
    private static final double LAT = 32.1, LNG = 34.8, METRE = 1 / 111195.0;

    /** Collects what the engine reports, as LocationEventForwarder would receive it. */
    static final class Fixes implements PositionCallback {
        final LinkedBlockingQueue<Object[]> positions = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<Boolean> refreshes = new LinkedBlockingQueue<>();

        @Override
        public void onPosition(int sourceType, Location current, Location previous, Location last) {
            positions.add(new Object[]{sourceType, current, previous});
        }

        @Override
        public void onRefresh() {
            refreshes.add(true);
        }
    }

    private static String ap(int i) {
        return String.format("%02x:%02x:22:33:44:55", i, 0x10 + i);
    }

    /** A venue spot as FingerprintParser builds it. */
    private static WifiFingerprint spot(String node, double north, double east, int floor, float... levels) {
        WifiFingerprint fp = new WifiFingerprint("venue", node,
                LocationUtils.createLocationWithAltitude(LAT + north * METRE, LNG + east * METRE, floor));
        for (int i = 0; i < levels.length; i++) fp.addReading(ap(i), levels[i], 2412);
        return fp;
    }

    private static void deliver(PositioningEngine engine, Fixes fixes, List<WifiFingerprint> aps, List<Trace> traces)
            throws InterruptedException {
        engine.fingerprintLoader.deliver("venue", aps, new ArrayList<>(), traces);
        assertTrue(fixes.refreshes.poll(5, TimeUnit.SECONDS) != null);
    }

    @Test
    public void wifiScanMatchingASpotGivesFixNearItOnItsFloor() throws Exception {
        Fixes fixes = new Fixes();
        PositioningEngine engine = new PositioningEngine(RuntimeEnvironment.getApplication(), fixes);
        deliver(engine, fixes, Arrays.asList(
                spot("1", 0, 0, 1, -45, -50, -55, -60, -62, -66, -70, -75),
                spot("2", 0, 5, 1, -48, -47, -58, -57, -66, -62, -73, -72),
                spot("3", 40, 0, 1, -75, -70, -66, -62, -60, -55, -50, -45),
                spot("4", 0, 0, 2, -60, -65, -49, -70, -55, -76, -61, -66)), Collections.emptyList());

        WifiFingerprint scan = new WifiFingerprint();
        float[] heard = {-46, -49, -56, -61, -61, -67, -70, -74};
        for (int i = 0; i < heard.length; i++) scan.addReading(ap(i), heard[i], 2412);
        // Dead reckoning at scan time, which NavigationEventListener shifts the fix by.
        Location stepped = LocationUtils.createLocation(2e-5, 1e-5, 0, 0);
        Location network = LocationUtils.createLocation(LAT, LNG, 1, 30);
        engine.currentLocation = LocationUtils.createLocation(LAT, LNG, 1, 5);
        engine.updateFix(scan, stepped, null, network);

        Object[] fix = fixes.positions.poll(5, TimeUnit.SECONDS);
        assertEquals(3, fix[0]);
        Location location = (Location) fix[1];
        assertEquals(1, Math.round(location.getAltitude()));
        assertTrue(GeoUtils.haversineDistance(location, spot("1", 0, 0, 1).location) < 2.5);
        assertEquals(0, GeoUtils.haversineDistance((Location) fix[2], stepped), 1e-6);
    }

    @Test
    public void headingTraceMatchingAVenueTraceGivesFixOnceConsistent() throws Exception {
        Fixes fixes = new Fixes();
        PositioningEngine engine = new PositioningEngine(RuntimeEnvironment.getApplication(), fixes);
        Sample[] baseline = new Sample[30];
        for (int i = 0; i < baseline.length; i++) {
            baseline[i] = new Sample(i, (float) (20 * Math.sin(0.9 * i)), (float) (30 + 15 * Math.cos(0.4 * i)),
                    (float) (40 + 10 * Math.sin(0.25 * i + 1)), (float) (LAT + i * METRE), (float) LNG, 0);
        }
        Trace venueTrace = new Trace(baseline);
        venueTrace.name = "1";
        venueTrace.siteId = "venue";
        deliver(engine, fixes, Collections.emptyList(), Collections.singletonList(venueTrace));

        // Walking north along the trace: each heading event carries the last 8 magnetic samples.
        Location network = LocationUtils.createLocation(LAT + 15 * METRE, LNG, 0, 30);
        for (int end = 10; end <= 14; end++) {
            Sample[] window = new Sample[8];
            for (int i = 0; i < window.length; i++) {
                Sample s = baseline[end - 7 + i];
                window[i] = new Sample(s.coordX, s.coordY, s.coordZ);
            }
            engine.gpsTracker.enqueue(new Request(engine.gpsTracker, new Trace(window), 0f, null, network, null, 0f, 0, (byte) 0));
        }

        Object[] fix = fixes.positions.poll(5, TimeUnit.SECONDS);
        assertEquals(6, fix[0]);
        assertTrue(GeoUtils.haversineDistance((Location) fix[1], baseline[14].toLocation()) < 0.5);
        assertNull(fixes.positions.poll(300, TimeUnit.MILLISECONDS));
    }
}
