package com.quarelia.app;

import static com.quarelia.app.AppStart.await;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.quarelia.sdk.AccelerometerMagneticManager;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.directions.Direction;
import com.quarelia.sdk.directions.DirectionsManager;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.SpecificPoiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Directions, from a POI sheet's navigate on the main screen, with the route computed by
 * the stand-in server on its sample venue: the user stands on the ground floor's corridor at vertex
 * 102, 40 m west of Olive & Thyme (p105), and walks by the steps the host's motion library reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UsesSDKActivity activity;
    private View drawer;

    @Test
    public void navigateShowsTheRouteOnTheDrawerAndMapAndStepsLeadToArrival() throws Exception {
        navigate("p105");
        assertEquals("Head east", text(R.id.directions_next_text));
        assertNotNull(((ImageView) activity.findViewById(R.id.directions_next_icon)).getDrawable());
        assertEquals("40", text(R.id.directions_bottom_bar_meters_value));
        assertEquals(activity.getString(R.string.directions_less_than_one), text(R.id.directions_bottom_bar_minutes_value));
        assertTrue(text(R.id.directions_bottom_bar_eta_value).matches("\\d\\d:\\d\\d"));
        assertEquals(1, steps(R.id.directions_recycler_next));
        List<LatLng> line = activity.worldMapView.googleMap.getPolylines().get(0).getPoints();
        assertEquals(34.781559, line.get(0).longitude, 1e-6);
        assertEquals(32.0853695, line.get(line.size() - 1).latitude, 1e-6);

        walk(10, 90);
        await(() -> text(R.id.directions_next_text).startsWith("Arrive at Olive & Thyme"));
        assertEquals("30 m", text(R.id.directions_next_meters));
        assertEquals(1, steps(R.id.directions_recycler_previous));
        assertEquals(0, steps(R.id.directions_recycler_next));
        walk(10, 90);
        walk(8, 90);
        walk(4, 0);
        await(() -> drawer.getVisibility() == View.GONE);
        assertTrue(activity.worldMapView.googleMap.getPolylines().isEmpty());
        // the arrival popup, before or after the venue's welcome popup that came up on the way
        await(() -> showing(R.string.reachedDestination));
        await(() -> tracked("UserReachedDestination"));
    }

    @Test
    public void leavingTheRouteOffersToRecalculateAndStopEndsNavigation() throws Exception {
        navigate("p105");
        // 30 m south, out of the building
        walk(22, 180);
        await(() -> showing(R.string.should_recalculate_message));
        answer();
        await(() -> {
            List<LatLng> line = activity.worldMapView.googleMap.getPolylines().isEmpty() ? null : activity.worldMapView.googleMap.getPolylines().get(0).getPoints();
            return line != null && line.get(0).latitude < 32.0851;
        });
        assertEquals(View.VISIBLE, drawer.getVisibility());

        activity.findViewById(R.id.directions_bottom_bar_stop_button).performClick();
        await(() -> showing(R.string.stop_navigation));
        answer();
        await(() -> drawer.getVisibility() == View.GONE);
        assertTrue(activity.worldMapView.googleMap.getPolylines().isEmpty());
        assertEquals(0, SdkInstance.getDirectionsManager().state.status);
    }

    @Test
    public void voiceGuidancePlaysTheStepClipsAndACallMutesThem() throws Exception {
        List<DataSource> played = playedClips();
        navigate("p105");
        // the intro: the built-in "let's go" that the SDK's start downloaded, then the venue and
        // floor clips, fetched into the speech cache
        await(() -> played.contains(clip(app.getFilesDir(), "en__lets-go")) && played.contains(clip(app.getCacheDir(), "en__destination-in_Meridian+Center"))
                && played.contains(clip(app.getCacheDir(), "en__at-floor_Ground")));

        // a ringing call mutes the step at 36 m; after the call the step at 32 m is announced
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        walk(3, 90);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        walk(3, 90);
        await(() -> played.contains(clip(app.getCacheDir(), "en__next_30_m")));
        assertFalse(played.contains(clip(app.getCacheDir(), "en__next_40_m")));
    }

    @Test
    public void aClipThatFailsToLoadLetsTheStepPromptsPlay() throws Exception {
        List<DataSource> played = playedClips();
        ShadowMediaPlayer.addException(clip(app.getCacheDir(), "en__at-floor_Ground"), new IOException("unreadable"));
        navigate("p105");
        walk(3, 90);
        await(() -> played.contains(clip(app.getCacheDir(), "en__next_40_m")));
    }

    @Test
    public void aDestroyedMainScreenNoLongerHearsCalls() throws Exception {
        AppStart.mainScreen();
        AppStart.screen.pause().stop().destroy();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(SdkInstance.getDirectionsManager().stateSavingDisabled);
    }

    @Test
    public void settingsSheetStoresTheOptionsAndAvoidingStairsTakesTheElevator() throws Exception {
        navigate("p201");
        assertTrue(routeTypes().contains("stairs-up"));
        activity.findViewById(R.id.main_menu_popup_settings).performClick();
        activity.findViewById(R.id.settings_screen_option_avoid_stairs_checkbox).performClick();
        await(() -> routeTypes().contains("elevator-up"));
        assertFalse(routeTypes().contains("stairs-up"));

        activity.findViewById(R.id.settings_screen_option_avoid_escalators_checkbox).performClick();
        activity.findViewById(R.id.settings_screen_option_avoid_elevators_checkbox).performClick();
        activity.findViewById(R.id.settings_screen_option_accessible_entrance_checkbox).performClick();
        activity.findViewById(R.id.settings_screen_option_enable_voice_guidance_checkbox).performClick();
        TabLayout modes = activity.findViewById(R.id.settings_screen_option_outdoor_mode_selector);
        modes.getTabAt(1).select();
        SharedPreferences settings = app.getSharedPreferences("NAVIN_SETTINGS", 0);
        assertEquals(15, settings.getInt("INM", 0));
        assertFalse(settings.getBoolean("VG", true));
        assertEquals("driving", settings.getString("ONM", null));
        DirectionsManager directions = SdkInstance.getDirectionsManager();
        assertEquals("driving", directions.travelMode);
        assertTrue(directions.stateSavingDisabled);
    }

    private List<String> routeTypes() {
        List<String> types = new ArrayList<>();
        DirectionsManager directions = SdkInstance.getDirectionsManager();
        if (directions.state.getPath() != null) {
            for (Direction direction : directions.state.getPath().getDirections()) {
                types.add(direction.getType());
            }
        }
        return types;
    }

    /** The clips the app hands the host's media player, which can play any of them, 100 ms long. */
    private static List<DataSource> playedClips() {
        List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(clip -> {
            played.add(clip);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return played;
    }

    private static DataSource clip(File dir, String name) {
        return DataSource.toDataSource(new File(new File(dir, "speech"), name).getPath());
    }

    /** The main screen with a fix at vertex 102, a POI's sheet, its navigate button, and the drawer up. */
    private void navigate(String id) throws Exception {
        activity = AppStart.mainScreen();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0853246);
        fix.setLongitude(34.781559);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        await(() -> activity.currentLocation != null && activity.currentLocation.graph != null);
        POI[] poi = new POI[1];
        SdkInstance.getPoiManager().fetchPoi(id, new SpecificPoiListener() {
            @Override public void onError(int state) { }
            @Override public void onSuccess(POI found) { poi[0] = found; }
        });
        await(() -> poi[0] != null);
        activity.showPoiDetails(poi[0], false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.poi_info_navigate_button).performClick();
        drawer = activity.getSupportFragmentManager().findFragmentById(R.id.directions_fragment).getView();
        await(() -> drawer.getVisibility() == View.VISIBLE);
    }

    /** Steps the host's motion library reports (the native stand-in leaves them to the run). */
    private void walk(int steps, float bearing) throws Exception {
        Field engine = AppStart.service.getClass().getDeclaredField("locationEngine");
        engine.setAccessible(true);
        Object tracker = engine.get(AppStart.service);
        Field motion = tracker.getClass().getDeclaredField("accelerometerMagneticSensor");
        motion.setAccessible(true);
        ((AccelerometerMagneticManager) motion.get(tracker)).onMoved(steps, bearing, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer() {
        activity.popupManager.horizontalPositiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the popup shown has that title or message; another one shown is closed. */
    private boolean showing(int text) {
        PopupFragment popups = activity.popupManager;
        if (popups.currentPopup == null) {
            return false;
        }
        for (TextView view : new TextView[] {popups.titleView, popups.messageView}) {
            if (view.getVisibility() == View.VISIBLE && activity.getString(text).equals(view.getText().toString())) {
                return true;
            }
        }
        popups.currentPopup.dismiss();
        return false;
    }

    private int steps(int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether Mixpanel queued the analytics event. */
    private boolean tracked(String event) {
        File database = app.getDatabasePath("mixpanel");
        if (!database.exists()) {
            return false;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT data FROM events", null)) {
            while (rows.moveToNext()) {
                if (rows.getString(0).contains("\"" + event + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }
}
