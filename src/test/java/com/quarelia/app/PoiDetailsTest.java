package com.quarelia.app;

import static com.quarelia.app.AppStart.screenshot;
import static com.quarelia.app.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quarelia.app.search.SearchHistoryStore;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.poi.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The POI sheet and its actions, each from a tap in the running main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoiDetailsTest {

    @Test
    public void aResultOpensItsSheetAndHidingTheSheetClearsTheDestination() throws Exception {
        UsesSDKActivity activity = located(32.0853246, 34.7815);
        View sheet = openDetails(activity, "olive").getView();
        assertEquals("Olive & Thyme", text(sheet, R.id.poi_info_title));
        assertEquals(activity.getString(R.string.poi_type_restaurant), text(sheet, R.id.poi_info_subtitle));
        assertEquals(activity.getString(R.string.building_floor_number, "Meridian Center", "Ground"), text(sheet, R.id.poi_info_building));
        for (int action : new int[] {R.id.poi_info_navigate_button, R.id.poi_info_share_button, R.id.poi_info_im_here_button}) {
            assertEquals(View.VISIBLE, sheet.findViewById(action).getVisibility());
        }
        assertEquals(View.GONE, sheet.findViewById(R.id.poi_info_cancel_parking_button).getVisibility());
        assertEquals("Olive & Thyme", activity.searchBarText.getText().toString());
        assertNotNull(activity.worldMapView.cameraController.selectedLatLng);
        screenshot(activity, "target/poi-sheet.png");

        activity.poiSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        await(() -> activity.poiSheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertFalse(activity.destinationActive);
        assertNull(activity.worldMapView.cameraController.selectedLatLng);
        assertEquals(activity.getString(R.string.i_want_to_get_to), activity.searchBarText.getText().toString());
    }

    @Test
    public void theStarAddsAndRemovesTheFavouriteWhichComesBackAfterARestart() throws Exception {
        UsesSDKActivity activity = located(32.0853246, 34.7815);
        ImageView star = openDetails(activity, "sky grill").getView().findViewById(R.id.poi_info_favorite);
        assertEquals(R.drawable.ic_favorite_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.ic_favorite_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        star = openDetails(activity, "blue fig").getView().findViewById(R.id.poi_info_favorite);
        star.performClick();
        assertTrue(preferences(activity).getString("NAVIN_SEARCH_FAVORITES", "").matches(".*p104.*p204.*"));

        // a new process: the store reads the preferences again
        activity.finish();
        SearchHistoryStore.instance = null;
        activity = Robolectric.buildActivity(UsesSDKActivity.class).setup().get();
        idle();
        assertEquals("p104", SearchHistoryStore.instance.favorites.getFirst().getId());
        star = openDetails(activity, "sky grill").getView().findViewById(R.id.poi_info_favorite);
        assertEquals(R.drawable.ic_favorite_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.ic_favorite_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(preferences(activity).getString("NAVIN_SEARCH_FAVORITES", "").contains("p204"));
    }

    @Test
    public void markMyParkingPinsTheSpotShowsItsMarkerAndItsSheetCancelsIt() throws Exception {
        UsesSDKActivity activity = located(32.0853246, 34.7815);
        activity.findViewById(R.id.main_menu_popup_mark_my_parking).performClick();
        idle();
        View pin = activity.findViewById(R.id.select_location_select_button);
        assertNotNull("the pin-a-location screen", pin);
        pin.performClick();
        idle();
        assertEquals(activity.getString(R.string.popup_parking_title), activity.popupManager.titleView.getText().toString());
        positive(activity);
        assertNull(activity.findViewById(R.id.select_location_select_button));
        assertNotNull(preferences(activity).getString("NAVIN_SEARCH_LAST_PARKING", null));
        POI parking = SearchHistoryStore.instance.lastParking;
        await(() -> marker(activity, parking) != null);
        TextView item = activity.findViewById(R.id.main_menu_popup_mark_my_parking_text);
        assertEquals(activity.getString(R.string.menu_my_parking), item.getText().toString());

        activity.findViewById(R.id.main_menu_popup_mark_my_parking).performClick();
        idle();
        View sheet = sheet(activity).getView();
        assertEquals(activity.getString(R.string.parking_favorites), text(sheet, R.id.poi_info_title));
        assertEquals(View.GONE, sheet.findViewById(R.id.poi_info_im_here_button).getVisibility());
        sheet.findViewById(R.id.poi_info_cancel_parking_button).performClick();
        idle();
        assertNull(preferences(activity).getString("NAVIN_SEARCH_LAST_PARKING", null));
        assertNull(marker(activity, parking));
        assertEquals(activity.getString(R.string.menu_mark_my_parking), item.getText().toString());
    }

    @Test
    public void imHereSendsThePoiToTheServiceAndTheNextFixesStartThere() throws Exception {
        UsesSDKActivity activity = located(32.0853246, 34.7815);
        PoiInfoFragment luna = openDetails(activity, "luna");
        Location at = luna.poi.getLocation();
        luna.getView().findViewById(R.id.poi_info_im_here_button).performClick();
        // the service's next fix: on the POI's floor, on the walkway beside it (the GPS fix was 16 m away)
        await(() -> activity.currentLocation.getFloor() == 1);
        assertEquals(13, activity.currentLocation.source);
        assertTrue(activity.currentLocation.distanceTo(at) < 6);
        assertFalse(activity.destinationActive);
    }

    @Test
    public void aTriggerPoiFromTheServiceShowsItsPopupAndNavigateStartsDirections() throws Exception {
        // 7 m south of the trigger p116: inside its 12 m radius, but no arrival (5 m) when navigating
        UsesSDKActivity activity = located(32.08516, 34.7818241);
        await(() -> "Welcome to Meridian Center".equals(activity.popupManager.titleView.getText().toString())
                && activity.popupManager.containerView.getVisibility() == View.VISIBLE);
        positive(activity);
        await(() -> SdkInstance.getDirectionsManager().state.destination != null);
        assertEquals("p116", SdkInstance.getDirectionsManager().state.destination.getId());
        assertEquals("p116", SearchHistoryStore.instance.history.getFirst().getId());
    }

    /** The main screen, with a fix from the host's GPS at the given point. */
    static UsesSDKActivity located(double lat, double lng) throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        int[] fixes = {0};
        await(() -> {
            fixes[0]++;
            AppStart.fix("gps", lat + (fixes[0] % 2) * 2e-5, lng, 5);
            return activity.currentLocation != null && fixes[0] > 5;
        });
        return activity;
    }

    /** Types the query on the search screen and taps the first result. */
    static PoiInfoFragment openDetails(UsesSDKActivity activity, String query) throws Exception {
        activity.findViewById(R.id.search_bar_search_button).performClick();
        ((EditText) activity.findViewById(R.id.search_screen_text)).setText(query);
        View row = firstRow(activity, R.id.search_screen_results_recycler);
        row.performClick();
        await(() -> sheet(activity) != null && sheet(activity).getView() != null
                && sheet(activity).poi.getTitle().equals(text(row, R.id.search_item_title)));
        return sheet(activity);
    }

    static View firstRow(UsesSDKActivity activity, int list) throws Exception {
        RecyclerView results = activity.findViewById(list);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return results.isShown() && results.getChildCount() > 0;
        });
        return results.getChildAt(0);
    }

    static PoiInfoFragment sheet(UsesSDKActivity activity) {
        return (PoiInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_fragment);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static SharedPreferences preferences(UsesSDKActivity activity) {
        return activity.getSharedPreferences("com.quarelia.app", 0);
    }

    static void positive(UsesSDKActivity activity) {
        View horizontal = activity.popupManager.horizontalPositiveButton;
        (horizontal.isShown() ? horizontal : activity.popupManager.verticalPositiveButton).performClick();
        idle();
    }

    static Marker marker(UsesSDKActivity activity, POI poi) {
        for (Marker marker : activity.worldMapView.googleMap.getMarkers()) {
            if (poi.equals(marker.getTag())) {
                return marker;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
