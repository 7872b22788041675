package com.quarelia.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu: its button, cover and close button, its pages, and the event its opening logs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMenuTest.LoggedEvents.class)
public class MainMenuTest {

    @Test
    public void theMenuButtonOpensTheMenuAndLogsItAndTheCoverOrCloseButtonClosesIt() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.mainMenuSheet.getState());
        LoggedEvents.events.clear();

        open(activity);
        assertEquals(View.VISIBLE, activity.menuBackgroundCover.getVisibility());
        // the event goes to Firebase with the common keys, and to Mixpanel's queue
        Bundle logged = LoggedEvents.events.get(LoggedEvents.events.size() - 1);
        assertEquals("UserClickedOpenMenu", logged.getString("event"));
        assertEquals("0.0.97 (beta)", logged.getString("Version"));
        JSONObject tracked = mixpanelEvent(activity, "UserClickedOpenMenu");
        assertEquals("1f12e2ccf21d - release", tracked.getJSONObject("properties").getString("Revision"));

        activity.menuBackgroundCover.performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.mainMenuSheet.getState());
        assertEquals(View.GONE, activity.menuBackgroundCover.getVisibility());

        open(activity);
        activity.findViewById(R.id.main_menu_popup_close_button).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.mainMenuSheet.getState());
    }

    @Test
    public void termsPrivacyAndSupportOpenTheirPagesInACustomTab() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        int[] items = {R.id.main_menu_popup_terms_conditions, R.id.main_menu_popup_privacy_policy, R.id.main_menu_popup_support};
        String[] pages = {"https://maps-app.example/tac/", "https://maps-app.example/privacypolicy/", "https://maps-app.example/support/"};
        for (int i = 0; i < items.length; i++) {
            open(activity);
            activity.findViewById(items[i]).performClick();
            idle();
            Intent tab = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(Uri.parse(pages[i]), tab.getData());
            // a Custom Tabs intent carries its session extra
            assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
            assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.mainMenuSheet.getState());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void open(UsesSDKActivity activity) {
        activity.findViewById(R.id.search_bar_menu_button).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.mainMenuSheet.getState());
    }

    /** The event as Mixpanel's own queue (its database) holds it, once its worker has written it. */
    private static JSONObject mixpanelEvent(UsesSDKActivity activity, String name) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (!activity.getDatabasePath("mixpanel").exists()) {
                continue;
            }
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor rows = db.rawQuery("SELECT data FROM events", null)) {
                while (rows.moveToNext()) {
                    JSONObject event = new JSONObject(rows.getString(0));
                    if (name.equals(event.getString("event"))) {
                        return event;
                    }
                }
            }
        }
        assertNotNull("Mixpanel queued " + name, null);
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Firebase Analytics can't start under the JVM host (no Play services): this records what it is handed. */
    @Implements(FirebaseAnalytics.class)
    public static class LoggedEvents {
        static final List<Bundle> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            Bundle event = new Bundle(params);
            event.putString("event", name);
            events.add(event);
        }
    }
}
