package com.quarelia.app;

import static com.quarelia.app.AppStart.screenshot;
import static com.quarelia.app.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.poi.POI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.time.Duration;
import standin.Main;

/** The add button's popup: a category, a sub-category and send create a POI at the user's position and floor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPoiTest {
    @After
    public void restoreServer() {
        Main.OVERRIDES.delete();
    }

    @Test
    public void foodThenCoffeeAndSendCreatesThePoiWithItsMarkerAndThanks() throws Exception {
        UsesSDKActivity activity = indoors();
        activity.findViewById(R.id.map_button_add_poi).performClick();
        idle();
        View popup = activity.addPoiPopup.popupContainer;
        assertEquals(View.VISIBLE, popup.getVisibility());
        // the map's snapshot behind the popup
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.add_poi_snapshot_background)).getDrawable());
        // the add button clears the map-issue flag, so that category stays hidden
        assertEquals(View.GONE, popup.findViewById(R.id.add_poi_map_issue_container).getVisibility());

        popup.findViewById(R.id.add_poi_food_icon).performClick();
        assertEquals(View.VISIBLE, activity.addPoiPopup.subCategoriesContainer.getVisibility());
        TextView coffee = popup.findViewById(R.id.poi_3_sub_categories).findViewById(R.id.second_sub_label);
        assertEquals(activity.getString(R.string.poi_type_coffee), coffee.getText().toString());
        popup.findViewById(R.id.poi_3_sub_categories).findViewById(R.id.second_sub_icon).performClick();
        ((TextView) popup.findViewById(R.id.add_poi_description_text)).setText("Espresso bar " + System.nanoTime());
        String typed = ((TextView) popup.findViewById(R.id.add_poi_description_text)).getText().toString();
        // the panel's slide-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screenshot(activity, "target/add-poi-popup.png");

        popup.findViewById(R.id.add_poi_send).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        awaitPopup(activity, R.string.add_new_poi_thank_popup);
        screenshot(activity, "target/add-poi-thanks.png");

        Location user = activity.currentLocation;
        NavinApiManager manager = SdkInstance.getApiManager();
        POI created = null;
        for (POI poi : manager.api.poiRadiusGet(user.getLatitude(), user.getLongitude(), 0, 20, "en",
                manager.packageName, manager.packageSignature).results) {
            if (typed.equals(poi.getDescription())) {
                created = poi;
            }
        }
        assertNotNull("the new POI near the user", created);
        assertEquals(activity.getString(R.string.poi_type_coffee), created.getTitle());
        assertEquals(13, created.getType());
        assertEquals(user.getLatitude(), created.getLocation().getLatitude(), 1e-6);
        assertEquals(user.getLongitude(), created.getLocation().getLongitude(), 1e-6);
        assertEquals(0, created.getFloor());
        POI made = created;
        await(() -> marker(activity, made) != null);
    }

    @Test
    public void aServerErrorShowsTheErrorPopup() throws Exception {
        UsesSDKActivity activity = indoors();
        activity.findViewById(R.id.map_button_add_poi).performClick();
        idle();
        View popup = activity.addPoiPopup.popupContainer;
        popup.findViewById(R.id.add_poi_parking_icon).performClick();
        // the server refuses every call from now on
        Files.write(Main.OVERRIDES.toPath(), "{\"apiKeys\": []}".getBytes());
        popup.findViewById(R.id.add_poi_send).performClick();
        awaitPopup(activity, R.string.popup_general_error_text);
    }

    /** The main screen with a GPS fix in the venue's corridor (floor 0), away from its welcome trigger. */
    private static UsesSDKActivity indoors() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        await(() -> {
            AppStart.fix("gps", 32.0853246, 34.7815, 5);
            return activity.currentLocation != null && activity.currentLocation.graph != null;
        });
        return activity;
    }

    private static Marker marker(UsesSDKActivity activity, POI poi) {
        for (Marker marker : activity.worldMapView.googleMap.getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - poi.getLocation().getLatitude()) < 1e-7
                    && Math.abs(marker.getPosition().longitude - poi.getLocation().getLongitude()) < 1e-7) {
                return marker;
            }
        }
        return null;
    }

    private static void awaitPopup(UsesSDKActivity activity, int message) throws Exception {
        await(() -> activity.popupManager.messageView != null
                && activity.getString(message).equals(activity.popupManager.messageView.getText().toString())
                && activity.popupManager.containerView.getVisibility() == View.VISIBLE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
