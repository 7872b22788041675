package com.quarelia.app;

import static com.quarelia.app.AppStart.fix;
import static com.quarelia.app.AppStart.indoorFix;
import static com.quarelia.app.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.poi.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main map screen on the stand-in GoogleMap, fed by the host's location fixes in the sample venue. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    /** Corridor vertex 106 on the ground floor of Meridian Center. */
    static final LatLng VENUE = new LatLng(32.0853246, 34.7820892);
    /** The stand-in IP locator's answer to this machine. */
    static final LatLng IP = new LatLng(32.08498, 34.78176);

    @Test
    public void theCameraStartsAtTheIpLocatorsAnswerBeforeTheFirstFix() throws Exception {
        GoogleMap map = AppStart.mainScreen().worldMapView.googleMap;
        await(() -> near(map.getCameraPosition().target, IP));
        idle(500);
        assertTrue(near(map.getCameraPosition().target, IP));
        assertEquals(12, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void aFixInTheVenueShowsTheSelfMarkerTheFloorsPoisAndTiles() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        WorldMapView view = activity.worldMapView;
        fix(LocationManager.GPS_PROVIDER, VENUE.latitude, VENUE.longitude, 40);
        // a fix too coarse for the heading marker: the dot and its accuracy circle
        await(() -> view.selfAccuracyCircle != null && near(view.selfAccuracyCircle.getCenter(), VENUE) && near(view.locationMarker.getPosition(), VENUE));
        assertTrue(view.locationMarker.isVisible());

        indoorFix(activity, VENUE.latitude, VENUE.longitude);
        assertTrue(view.googleMap.getMarkers().contains(view.headingMarker) && view.headingMarker.isVisible());
        assertTrue(near(view.headingMarker.getPosition(), VENUE));
        await(() -> shownFloors(activity).contains(0));
        assertFalse(shownFloors(activity).contains(1));
        assertEquals(1, view.googleMap.getTileOverlays().size());
        await(() -> tiles(activity, 0) > 0);
        // a step fix on the floor above, in the same building, takes the shown floor with it
        NavinLocation upstairs = new NavinLocation(activity.currentLocation);
        upstairs.source = 9;
        upstairs.setAltitude(1);
        activity.locationService.incomingMessenger.send(Message.obtain(null, 2, upstairs));
        await(() -> shownFloors(activity).equals(Arrays.asList(1)));
        // the heading from the service turns the marker
        activity.locationService.incomingMessenger.send(Message.obtain(null, 3, 90f));
        await(() -> view.headingMarker.getRotation() == 90);
    }

    @Test
    public void pickingTheOtherFloorSwapsTilesAndMarkersAndALongPressTellsTheService() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        assertFalse(activity.findViewById(R.id.floors_rv).isShown());
        indoorFix(activity, VENUE.latitude, VENUE.longitude);
        await(() -> floorNames(activity).equals(Arrays.asList("First", "Ground")));
        floorText(activity, "First").performClick();
        await(() -> shownFloors(activity).equals(Arrays.asList(1)));
        await(() -> tiles(activity, 1) > 0);

        floorText(activity, "First").performLongClick();
        await(() -> activity.currentLocation.getFloor() == 1);
        assertTrue(activity.currentLocation.isIndoor());
    }

    @Test
    public void theCameraFollowsTheUserAndTheNorthAndCentreButtonsResetIt() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        GoogleMap map = activity.worldMapView.googleMap;
        indoorFix(activity, VENUE.latitude, VENUE.longitude);
        await(() -> near(map.getCameraPosition().target, VENUE));

        drag(activity.worldMapView, 150);
        idle(1000);
        assertFalse(near(map.getCameraPosition().target, VENUE));
        // the user turns the map
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(map.getCameraPosition().target, 20, 0, 90)));
        assertEquals(-90, activity.northButton.getRotation(), 0);

        activity.findViewById(R.id.map_button_center).performClick();
        await(() -> near(map.getCameraPosition().target, VENUE));
        assertEquals(90, map.getCameraPosition().bearing, 0);
        activity.northButton.performClick();
        await(() -> map.getCameraPosition().bearing == 0);
        assertEquals(0, activity.northButton.getRotation(), 0);
    }

    @Test
    public void aMarkerTapOrALongPressInTheVenueOpensThatPoi() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        GoogleMap map = activity.worldMapView.googleMap;
        indoorFix(activity, VENUE.latitude, VENUE.longitude);
        await(() -> !shownFloors(activity).isEmpty());
        // an indoor POI's marker, clear of the self marker
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() instanceof POI && !((POI) marker.getTag()).isOutdoor() && !near(marker.getPosition(), VENUE, 5e-5)) {
                markers.add(marker);
            }
        }
        Point point = map.getProjection().toScreenLocation(markers.get(0).getPosition());
        press(activity.worldMapView, point.x, point.y, 50);
        await(() -> markers.get(0).getTitle().equals(sheetTitle(activity)));

        point = map.getProjection().toScreenLocation(new LatLng(32.0853246, 34.7818241));
        press(activity.worldMapView, point.x, point.y, 700);
        await(() -> "Meridian Center".equals(sheetTitle(activity)));
    }

    @Test
    public void aLongPressOutsideShowsTheAddressOrElseTheCoordinates() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        GoogleMap map = activity.worldMapView.googleMap;
        await(() -> near(map.getCameraPosition().target, IP));
        int x = activity.worldMapView.getWidth() / 2, y = activity.worldMapView.getHeight() / 2;
        press(activity.worldMapView, x, y, 700);
        await(() -> "40 Harbor Lane, Tel Aviv, Israel".equals(sheetTitle(activity)));

        // kilometres away from every place the geocoder knows
        drag(activity.worldMapView, 200);
        LatLng point = map.getProjection().fromScreenLocation(new Point(x, y));
        press(activity.worldMapView, x, y, 700);
        await(() -> (point.latitude + "," + point.longitude).equals(sheetTitle(activity)));
    }

    /** The floors of the indoor POIs that have markers on the map. */
    static List<Integer> shownFloors(UsesSDKActivity activity) {
        List<Integer> floors = new ArrayList<>();
        for (Marker marker : activity.worldMapView.googleMap.getMarkers()) {
            POI poi = marker.getTag() instanceof POI ? (POI) marker.getTag() : null;
            if (poi != null && !poi.isOutdoor() && !floors.contains(poi.getFloor())) {
                floors.add(poi.getFloor());
            }
        }
        return floors;
    }

    /** How many tiles of that floor the SDK's tile cache has fetched. */
    static int tiles(UsesSDKActivity activity, int floor) {
        int count = 0;
        for (String file : activity.getFilesDir().list()) {
            count += file.startsWith("tile-") && file.endsWith("_" + floor) ? 1 : 0;
        }
        return count;
    }

    static List<String> floorNames(UsesSDKActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView floors = activity.findViewById(R.id.floors_rv);
        for (int i = 0; floors.isShown() && i < floors.getChildCount(); i++) {
            names.add(((TextView) floors.getChildAt(i).findViewById(R.id.floor_text)).getText().toString());
        }
        return names;
    }

    static View floorText(UsesSDKActivity activity, String name) {
        RecyclerView floors = activity.findViewById(R.id.floors_rv);
        return floors.getChildAt(floorNames(activity).indexOf(name)).findViewById(R.id.floor_text);
    }

    static String sheetTitle(UsesSDKActivity activity) {
        TextView title = activity.findViewById(R.id.poi_info_title);
        return title == null || !title.isShown() ? null : title.getText().toString();
    }

    /** A finger on the map for that long: a tap, or a long press from 500 ms on. */
    static void press(View map, float x, float y, long millis) {
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(millis);
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /** A finger dragging the map upwards by that many pixels. */
    static void drag(View map, int pixels) {
        long down = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() - 10;
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            idle(20);
            map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - pixels * i / 5f, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - pixels, 0));
        idle(100);
    }

    static boolean near(LatLng a, LatLng b) {
        return near(a, b, 1e-6);
    }

    static boolean near(LatLng a, LatLng b, double degrees) {
        return a != null && Math.abs(a.latitude - b.latitude) < degrees && Math.abs(a.longitude - b.longitude) < degrees;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
