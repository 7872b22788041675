package com.quarelia.app;

import static com.quarelia.app.AppStart.screenshot;
import static com.quarelia.app.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.quarelia.app.friends.NavinerMarkerManager;
import com.quarelia.app.navin.SplashActivity;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.friends.FriendsManager;
import com.quarelia.sdk.friends.Naviner;
import com.quarelia.sdk.geo.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** Friends and sharing: live location share, share links, incoming links, friend markers and the shared-friends pane. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsSharingTest {
    static final String LINK = "https://maps-app.example/";

    @Test
    public void shareMyLocationSendsATokenLinkThatResendRepeatsAndStopEnds() throws Exception {
        UsesSDKActivity activity = located(AppStart.mainScreen());
        String link = share(activity, "Ann");
        FriendsManager friends = SdkInstance.getFriendsManager();
        String token = friends.myToken;
        assertEquals(LINK + "?t=" + token, link);
        assertEquals(token, activity.getSharedPreferences("NAVIN_FRIENDS", 0).getString("MY_TOKEN", null));
        assertEquals(30, friends.getMinutesLeft());
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("location dialog").getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.live_share_location_stop).getVisibility());

        dialog.findViewById(R.id.live_share_location_resend).performClick();
        assertEquals(link, sharedLink());

        dialog.findViewById(R.id.live_share_location_stop).performClick();
        await(() -> "".equals(friends.myToken));
        assertEquals(0, friends.getMinutesLeft());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.live_share_location_share).getVisibility());
    }

    @Test
    public void aPoiLinkOpensItsSheetWhoseShareSendsTheSameLinkAndTheMenuSharesTheApp() throws Exception {
        UsesSDKActivity activity = opened(LINK + "?to=p104");
        await(() -> sheet(activity) != null && "Blue Fig Cafe".equals(sheet(activity).poi.getTitle()));
        sheet(activity).getView().findViewById(R.id.poi_info_share_button).performClick();
        assertEquals(LINK + "?to=p104", sharedLink());
        activity.findViewById(R.id.main_menu_popup_share_navin).performClick();
        assertEquals(LINK, sharedLink());
    }

    @Test
    public void geoLinksOpenTheirPointOrGeocodedPlaceAndAnUnknownPlaceShowsTheError() throws Exception {
        UsesSDKActivity point = opened("geo:32.0852,34.7819");
        await(() -> sheet(point) != null);
        assertEquals(point.getString(R.string.pinned_location), sheet(point).poi.getTitle());
        assertEquals(32.0852, sheet(point).poi.getLat(), 1e-5);
        assertEquals(34.7819, sheet(point).poi.getLng(), 1e-5);

        UsesSDKActivity place = opened("geo:0,0?q=Seaview");
        await(() -> sheet(place) != null);
        assertEquals("Seaview", sheet(place).poi.getTitle());
        assertEquals(32.08905, sheet(place).poi.getLat(), 1e-5);

        UsesSDKActivity unknown = opened(LINK + "#/to/nowhere");
        await(() -> unknown.popupManager.messageView.isShown());
        assertEquals(unknown.getString(R.string.share_location_calculate_failed, "nowhere"), unknown.popupManager.messageView.getText().toString());
    }

    @Test
    public void nearbyUsersShowOnTheirFloorAndAnAddedTokenThatTheServerRefusesIsDroppedWithTheEndedPopup() throws Exception {
        String token = "ended-" + System.nanoTime();
        UsesSDKActivity activity = opened(LINK + "#/token/" + token);
        await(() -> activity.popupManager.messageView.isShown());
        assertEquals(activity.getString(R.string.a_friend_shared_with_you_his_location), activity.popupManager.messageView.getText().toString());
        positive(activity);
        FriendsManager friends = SdkInstance.getFriendsManager();
        assertTrue(activity.getSharedPreferences("NAVIN_FRIENDS", 0).getStringSet("TOKENS", null).contains(token));

        // the next poll: the seed user Maya on this floor, and the token refused
        await(() -> marker(activity, "Navinner") != null && !friends.tokens.contains(token));
        assertFalse(activity.getSharedPreferences("NAVIN_FRIENDS", 0).getStringSet("TOKENS", null).contains(token));
        await(() -> activity.popupManager.messageView.isShown());
        assertEquals(activity.getString(R.string.shared_live_location_ended), activity.popupManager.messageView.getText().toString());
        assertEquals(34.7817181, marker(activity, "Navinner").getPosition().longitude, 1e-5);

        // the first floor: Maya's marker goes, the survey device's comes
        RecyclerView floors = activity.findViewById(R.id.floors_rv);
        await(() -> floors.isShown() && floors.getChildCount() == 2);
        floors.getChildAt(0).findViewById(R.id.floor_text).performClick();
        await(() -> marker(activity, "Navinner") != null && marker(activity, "Navinner").getPosition().longitude > 34.782);
        assertEquals(1, count(activity, "Navinner"));
    }

    @Test
    public void aShareLinkOpenedInASecondInstallAddsTheFriendWhoShowsOnTheMapAndInThePane() throws Exception {
        String name = "Ann " + System.nanoTime();
        UsesSDKActivity sharer = located(AppStart.mainScreen());
        String link = share(sharer, name);
        // the sharer's position reaches the server with its next poll
        await(() -> marker(sharer, "Navinner") != null);
        Location at = new Location(sharer.currentLocation);
        String sharerId = SdkInstance.getAuthManager().identityId;
        reinstall(sharer);

        UsesSDKActivity activity = opened(link);
        await(() -> activity.popupManager.messageView.isShown());
        assertEquals(activity.getString(R.string.a_friend_shared_with_you_his_location), activity.popupManager.messageView.getText().toString());
        positive(activity);
        assertNotEquals(sharerId, SdkInstance.getAuthManager().identityId);
        assertEquals(1, activity.getSharedPreferences("NAVIN_FRIENDS", 0).getStringSet("TOKENS", null).size());
        await(() -> marker(activity, name) != null);
        assertEquals(at.getLatitude(), marker(activity, name).getPosition().latitude, 1e-5);
        assertEquals(at.getLongitude(), marker(activity, name).getPosition().longitude, 1e-5);

        ViewGroup rows = activity.findViewById(R.id.shared_friends_view_navinners);
        assertTrue(rows.isShown());
        assertEquals(name, ((TextView) rows.getChildAt(0).findViewById(R.id.shared_friends_naviner_name)).getText().toString());
        screenshot(activity, "target/friends-map.png");
        rows.getChildAt(0).performClick();
        await(() -> sheet(activity) != null && name.equals(sheet(activity).poi.getTitle()));
    }

    @Test
    public void eachPollMovesAddsOrRemovesTheMarkersAndPaneRowsAndAnEndedShareIsNamed() throws Exception {
        // no fix: the app sends no poll of its own, the polls' answers are handed in here
        UsesSDKActivity activity = AppStart.mainScreen();
        await(() -> activity.worldMapView.friendMarkers != null);
        NavinerMarkerManager markers = activity.worldMapView.friendMarkers;
        Location here = LocationUtils.createLocationWithAltitude(32.0853246, 34.7820892, 0);
        markers.updateLocation(here, 0, 18);
        markers.onFriendsUpdated(new Naviner[] {naviner("Maya", 34.7817181, 0)}, new Naviner[] {naviner("Ann", 34.782, 2)});
        activity.friendsPane.onSharedFriends(new Naviner[] {naviner("Ann", 34.782, 2)});
        assertEquals(34.7817181, marker(activity, "Navinner").getPosition().longitude, 1e-5);
        assertTrue(activity.findViewById(R.id.shared_friends_view_navinners).isShown());

        markers.onFriendsUpdated(new Naviner[] {naviner("Maya", 34.7819, 0)}, new Naviner[0]);
        assertEquals(34.7819, marker(activity, "Navinner").getPosition().longitude, 1e-5);
        assertNull(marker(activity, "Ann"));
        markers.updateLocation(here, 0, 13);
        assertNull(marker(activity, "Navinner"));
        markers.updateLocation(here, 0, 18);
        assertNotNull(marker(activity, "Navinner"));

        activity.friendsPane.onSharedFriends(new Naviner[0]);
        activity.friendsPane.onTokensRemoved();
        idle(0);
        assertFalse(activity.findViewById(R.id.shared_friends_view_navinners).isShown());
        assertEquals(activity.getString(R.string.shared_live_location_with_name_ended, "Ann"), activity.popupManager.messageView.getText().toString());
    }

    /** A user as POST /friends answers them, on the ground floor of the venue's corridor. */
    static Naviner naviner(String user, double lng, int type) {
        return new Gson().fromJson("{user: '" + user + "', lat: 32.0853246, lng: " + lng + ", floor: 0, graph: 'meridian-center', type: " + type + "}", Naviner.class);
    }

    /** A second install on the device: the first one's screen closes, its data goes, and the app starts afresh. */
    static void reinstall(UsesSDKActivity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnDestroy(activity);
        Application app = RuntimeEnvironment.getApplication();
        for (String file : new File(app.getDataDir(), "shared_prefs").list()) {
            app.deleteSharedPreferences(file.replace(".xml", ""));
        }
        app.onCreate();
    }

    static int count(UsesSDKActivity activity, String title) {
        int count = 0;
        for (Marker marker : activity.worldMapView.googleMap.getMarkers()) {
            count += title.equals(marker.getTitle()) ? 1 : 0;
        }
        return count;
    }

    static Marker marker(UsesSDKActivity activity, String title) {
        for (Marker marker : activity.worldMapView.googleMap.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    static void positive(UsesSDKActivity activity) {
        View horizontal = activity.popupManager.horizontalPositiveButton;
        (horizontal.isShown() ? horizontal : activity.popupManager.verticalPositiveButton).performClick();
        idle(0);
    }

    /** Shares the user's location for 30 minutes under the name from the menu's dialog; returns the link handed on. */
    static String share(UsesSDKActivity activity, String name) throws Exception {
        activity.findViewById(R.id.main_menu_popup_share_my_location).performClick();
        idle(0);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("location dialog").getView();
        ((EditText) dialog.findViewById(R.id.live_share_location_name)).setText(name);
        ((Spinner) dialog.findViewById(R.id.live_share_location_ttl)).setSelection(1);
        idle(0);
        dialog.findViewById(R.id.live_share_location_share).performClick();
        await(() -> dialog.findViewById(R.id.live_share_location_stop).getVisibility() == View.VISIBLE);
        return sharedLink();
    }

    /** The link that the app handed to the share chooser. */
    static String sharedLink() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The main screen started by an incoming link as the manifest routes it: to the launcher, which forwards it. */
    static UsesSDKActivity opened(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return located(AppStart.mainScreen(intent.setClass(RuntimeEnvironment.getApplication(), UsesSDKActivity.class)));
    }

    static PoiInfoFragment sheet(UsesSDKActivity activity) {
        return (PoiInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_fragment);
    }

    /** The user indoors on the ground floor, in the venue's corridor, clear of the welcome POI's trigger radius. */
    static UsesSDKActivity located(UsesSDKActivity activity) throws Exception {
        AppStart.indoorFix(activity, 32.0853246, 34.7820892);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
