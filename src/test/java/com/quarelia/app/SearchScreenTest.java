package com.quarelia.app;

import static com.quarelia.app.AppStart.await;
import static com.quarelia.app.PoiDetailsTest.firstRow;
import static com.quarelia.app.PoiDetailsTest.located;
import static com.quarelia.app.PoiDetailsTest.sheet;
import static com.quarelia.app.PoiDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.app.search.SearchHistoryStore;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.poi.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The search screen, opened from the search bar of the running main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreenTest {

    @Test
    public void aTypedNameListsThePoiWithItsDistanceAndItsTapOpensTheDetails() throws Exception {
        UsesSDKActivity activity = located(32.0853246, 34.7815);
        activity.findViewById(R.id.search_bar_text).performClick();
        View screen = activity.searchScreen.getView();
        EditText query = screen.findViewById(R.id.search_screen_text);
        RecyclerView results = screen.findViewById(R.id.search_screen_results_recycler);
        assertEquals(View.VISIBLE, screen.getVisibility());

        query.setText("no such place");
        await(() -> results.isShown() && !screen.findViewById(R.id.search_screen_searching_message).isShown());
        assertEquals(0, results.getAdapter().getItemCount());
        // the same query typed again after the text was cleared searches again
        query.setText("");
        query.setText("no such place");
        await(() -> results.isShown() && !screen.findViewById(R.id.search_screen_searching_message).isShown());

        query.setText("Blue fig");
        View row = firstRow(activity, R.id.search_screen_results_recycler);
        assertEquals("Blue Fig Cafe", text(row, R.id.search_item_title));
        assertEquals("Meridian Center", text(row, R.id.search_item_subtitle));
        String distance = text(row, R.id.search_item_distance);
        AppStart.screenshot(activity, "target/search-results.png");
        row.performClick();
        await(() -> sheet(activity) != null && sheet(activity).getView() != null);
        assertEquals(View.GONE, screen.getVisibility());
        POI poi = sheet(activity).poi;
        assertEquals("p104", poi.getId());
        long meters = Math.round(activity.searchScreen.location.distanceTo(poi.getLocation()));
        assertTrue(distance, distance.matches("\\d+ m")
                && Math.abs(Long.parseLong(distance.replace(" m", "")) - meters) <= 1);

        // navigating to it puts it into the history, which the empty query lists
        sheet(activity).getView().findViewById(R.id.poi_info_navigate_button).performClick();
        activity.findViewById(R.id.search_bar_search_button).performClick();
        assertEquals("", query.getText().toString());
        View history = firstRow(activity, R.id.search_screen_history_recycler);
        assertEquals("Blue Fig Cafe", text(history, R.id.search_item_title));
        assertFalse(screen.findViewById(R.id.search_screen_favorites_recycler).isShown());

        screen.findViewById(R.id.search_screen_back_button).performClick();
        assertEquals(View.GONE, screen.getVisibility());
    }

    @Test
    public void theEmptyQueryListsTheParkingAndFavouritesNearestFirstThenTheHistory() throws Exception {
        UsesSDKActivity activity = located(32.0853246, 34.7815);
        SearchHistoryStore store = SearchHistoryStore.instance;
        store.favorites.add(new POI("Far", LocationUtils.createLocationWithAltitude(32.0853246, 34.7822, 0), 0));
        store.favorites.add(new POI("Near", LocationUtils.createLocationWithAltitude(32.0853246, 34.7816, 0), 0));
        store.saveParking(LocationUtils.createLocationWithAltitude(32.0853246, 34.7819, 0));
        store.history.add(new POI("Latest", LocationUtils.createLocationWithAltitude(32.0853246, 34.7821, 0), 0));
        store.history.add(new POI("Older", LocationUtils.createLocationWithAltitude(32.0853246, 34.7817, 0), 0));

        activity.findViewById(R.id.search_bar_search_button).performClick();
        firstRow(activity, R.id.search_screen_favorites_recycler);
        assertEquals(Arrays.asList("Near", activity.getString(R.string.parking_favorites), "Far"),
                titles(activity.findViewById(R.id.search_screen_favorites_recycler)));
        assertEquals(Arrays.asList("Latest", "Older"), titles(activity.findViewById(R.id.search_screen_history_recycler)));
    }

    @Test
    public void theVoiceButtonAsksForSpeechAndPutsTheFirstResultIntoTheQuery() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.search_bar_voice_button).performClick();
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(1234, asked.requestCode);
        assertTrue(asked.intent.hasExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("olive and thyme", "olive & time"))));
        assertEquals("olive and thyme", text(activity.searchScreen.getView(), R.id.search_screen_text));
        assertTrue(activity.findViewById(R.id.search_screen_voice_button).isEnabled());

        // no recognizer on the device: both tries fail quietly
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.search_screen_voice_button).performClick();
        assertNull(shadow.getNextStartedActivityForResult());
    }

    private static java.util.List<String> titles(RecyclerView list) {
        java.util.List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.search_item_title));
        }
        return titles;
    }
}
