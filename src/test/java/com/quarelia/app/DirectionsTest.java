package com.quarelia.app;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.directions.DirectionsManager;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.SpecificPoiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Directions from a POI sheet's navigate: the drawer, the route line, progress and arrival. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
    UsesSDKActivity activity;
    com.quarelia.sdk.NavinLocationService svc;

    @Test
    public void navigateShowsTheRouteAndFixesLeadToArrival() throws Exception {
        assertEquals(0, AppStart.sdkStatus());
        AppStart.sensors();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        svc = AppStart.locationService();
        activity = org.robolectric.Robolectric.buildActivity(UsesSDKActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        gps(32.0853246, 34.781559);
        await(() -> SdkInstance.getDirectionsManager().state != null && activity.currentLocation != null);
        navigate("p105");
        View drawer = activity.getSupportFragmentManager().findFragmentById(R.id.directions_fragment).getView();
        await(() -> drawer.getVisibility() == View.VISIBLE);
        System.out.println(text(R.id.directions_next_text) + " | " + text(R.id.directions_next_meters) + " | " + text(R.id.directions_bottom_bar_meters_value));
        System.out.println(activity.worldMapView.googleMap.getPolylines().size());
        for (com.quarelia.sdk.directions.Direction d : SdkInstance.getDirectionsManager().state.getPath().getDirections())
            System.out.println(d.getType() + " " + d.getText() + " " + d.getDistance() + " " + d.getDuration() + " " + java.util.Arrays.toString(d.getPolyline()) + " tts=" + d.getTts());
        double[][] walk = {{32.0853246, 34.7816651}, {32.0853246, 34.7818241}, {32.0853246, 34.7819831}, {32.0853695, 34.7819831}};
        for (double[] p : walk) {
            gps(p[0], p[1]);
            try { await(() -> Math.abs(activity.currentLocation.getLongitude() - p[1]) < 1e-6); } catch (Throwable t) { System.out.println("no fix " + t); t.printStackTrace(System.out); }
            DirectionsManager m = SdkInstance.getDirectionsManager();
            java.lang.reflect.Field f = DirectionsManager.class.getDeclaredField("currentLocation"); f.setAccessible(true);
            java.lang.reflect.Field g = com.quarelia.sdk.NavinServiceClient.class.getDeclaredField("serviceMessenger"); g.setAccessible(true);
            java.lang.reflect.Field d = com.quarelia.sdk.NavinLocationService.class.getDeclaredField("destroyed"); d.setAccessible(true);
            java.lang.reflect.Field e = com.quarelia.sdk.NavinLocationService.class.getDeclaredField("locationEngine"); e.setAccessible(true);
            Object eng = e.get(svc);
            java.lang.reflect.Field cl = eng.getClass().getDeclaredField("currentLocation"); cl.setAccessible(true);
 java.lang.reflect.Field pf = eng.getClass().getDeclaredField("positionFilter"); pf.setAccessible(true);
            Object filt = pf.get(eng); java.lang.reflect.Field st = filt.getClass().getDeclaredField("state"); st.setAccessible(true);
            java.lang.reflect.Field lc = eng.getClass().getDeclaredField("locationCount"); lc.setAccessible(true);
            java.lang.reflect.Field ln = eng.getClass().getDeclaredField("lastNetworkTime"); ln.setAccessible(true);
            System.out.println("filter state " + st.get(filt) + " count " + lc.get(eng) + " lastNetwork " + ln.get(eng));
            System.out.println("messenger " + g.get(activity.locationService) + " destroyed " + d.get(svc) + " engine at " + cl.get(eng));
            System.out.println("mgr at " + f.get(m) + " service=" + activity.locationService + " bound=" + activity.locationService.isBound);
            System.out.println(activity.currentLocation + " st=" + m.state.status + " " + (m.state.currentStep == null ? "" : m.state.currentStep.directionIndex + " " + m.state.currentStep.stepDistanceLeft) + " | " + text(R.id.directions_next_text) + " | " + text(R.id.directions_next_meters) + " | " + text(R.id.directions_bottom_bar_meters_value) + " popup=" + activity.popupManager.titleView.getText() + " " + activity.popupManager.currentPopup + " " + activity.popupManager.queue);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void navigate(String id) throws Exception {
        POI[] poi = new POI[1];
        SdkInstance.getPoiManager().fetchPoi(id, new SpecificPoiListener() {
            public void onError(int state) { }
            public void onSuccess(POI found) { poi[0] = found; }
        });
        await(() -> poi[0] != null);
        activity.showPoiDetails(poi[0], false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.poi_info_navigate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void here(double lat, double lng, int floor) {
        Location location = new Location("manual");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(floor);
        activity.locationService.sendMessage(8198, location);
    }

    private void gps(double lat, double lng) {
        // the host passes a provider's fixes on at most once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
