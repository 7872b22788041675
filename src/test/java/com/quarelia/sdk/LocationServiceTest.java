package com.quarelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.quarelia.sdk.poi.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app binds the location service through NavinServiceClient once the SDK started (status 0);
 * fixes given to the host's LocationManager come back to the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    final List<NavinLocation> fixes = new CopyOnWriteArrayList<>();
    final List<POI> pois = new CopyOnWriteArrayList<>();
    int handshakes;
    NavinServiceClient client;
    LocationManager host;

    @Test
    public void fixesReachTheAppAndTheMessagesChangeThem() throws Exception {
        bind();
        assertEquals(2, fix(32.0852258, 34.7818241).source);
        // the venue's graph, which tells the manual location below indoors
        await(() -> last().graph != null);

        client.sendMessage(4097, null);
        gps(32.0852358, 34.7818241);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32.0852258, last().getLatitude(), 0);
        client.sendMessage(4098, null);
        await(() -> last().getLatitude() == 32.0852358);

        Location manual = new Location("manual");
        manual.setLatitude(32.0853);
        manual.setLongitude(34.7819);
        manual.setAltitude(1);
        client.sendMessage(8198, manual);
        await(() -> last().getFloor() == 1);
        assertEquals(13, last().source);
        assertTrue(last().isIndoor());
        // put on the ground floor's corridor
        assertEquals(32.0853246, last().getLatitude(), 1e-7);

        int count = fixes.size();
        client.sendValue(0);
        await(() -> fixes.size() > count && last().getFloor() == 0);
        assertEquals(13, last().source);
        assertTrue(last().isIndoor());
    }

    @Test
    public void aFixNearTheVenueLoadsItsGraphAndFiresItsTriggerOnce() throws Exception {
        bind();
        fix(32.0852258, 34.7818300);
        await(() -> last().graph != null);
        assertEquals("meridian-center", SdkInstance.getGraph().currentGraph.id);
        assertEquals("meridian-center", SdkInstance.getGraph().getNearbyGraphs()[0].id);
        // half a metre east of the corridor: put on it
        NavinLocation snapped = fix(32.0852358, 34.7818300);
        assertEquals(34.7818241, snapped.getLongitude(), 1e-7);

        await(() -> pois.size() == 1);
        assertEquals("p116", pois.get(0).getId());
        fix(32.0854593, 34.7815590);
        fix(32.0852258, 34.7818241);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pois.size());
    }

    private void bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        host = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // the host's binding: the service the client's intent names
        Intent intent = new Intent(app, NavinLocationService.class);
        client = new NavinServiceClient(app, new NavinServiceListener() {
            public void onLocation(NavinLocation location) { fixes.add(location); }
            public void onLocationIndoor(NavinLocation location, int state) { handshakes++; }
            public void onPoi(POI poi) { if (poi != null) pois.add(poi); }
            public void onSensitivityChanged(float value) { }
            public void onStateToggled(boolean enabled) { }
            public void onStatusChanged(int status) { }
            public void onCountChanged(int count) { }
            public void onLevelChanged(int level) { }
            public void onEvent(int code, String message) { }
        });
        await(() -> SdkInstance.getGraph() != null);
        NavinLocationService service = Robolectric.setupService(NavinLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, NavinLocationService.class), service.onBind(intent));
        client.start();
        await(() -> handshakes == 1);
    }

    private NavinLocation last() {
        return fixes.get(fixes.size() - 1);
    }

    private void gps(double lat, double lng) {
        // the host passes a provider's fixes on at most once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(host).simulateLocation(location);
    }

    private NavinLocation fix(double lat, double lng) throws Exception {
        int count = fixes.size();
        gps(lat, lng);
        await(() -> fixes.size() > count && Math.abs(last().getLatitude() - lat) < 1e-6);
        return last();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
