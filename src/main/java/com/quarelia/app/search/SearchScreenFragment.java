/*
 * A search overlay whose root view is shown by showSearchWithQuery and hidden by hideSearchScreen.
 * Text changes decide what the lists show. Non-empty text hides favorites and history, and a new
 * lowercased query starts a SearchTask on a fresh thread after interrupting the previous one;
 * results arrive through QueryResultsListener. Empty text interrupts any search and loads
 * favorites (type -2) and then history (type -1) on the calling thread. Voice search writes the
 * recognizer's best match into the field, which triggers the same text path. lastQuery and
 * searchThread are changed under the fragment's own lock.
 */
package com.quarelia.app.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.app.R;
import com.quarelia.app.navin.Analytics;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.geo.LocationUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search window fragment
 */
public class SearchScreenFragment extends Fragment implements TextWatcher, View.OnClickListener {
    /**
     * Centre for query searches and for distances; while it is null no query search starts.
     */
    public NavinLocation location;
    Handler handler;
    private View rootView;
    private EditText searchText;
    private View backButton, voiceButton, clearButton;
    View favoritesTitle, historyTitle, separatorAfterFavorites, searchingMessage;
    RecyclerView favoritesRecycler, historyRecycler, resultsRecycler;
    SearchResultsAdapter favoritesAdapter, historyAdapter, resultsAdapter;
    /**
     * The lowercased text of the last started search. It is null after clearing, so the next
     * non-empty text always searches.
     */
    String lastQuery;
    public PoiSelectionListener searchCallback;
    /**
     * Thread running the current query search, kept so that a newer query or cleared text can
     * interrupt it.
     */
    private Thread searchThread;

    /**
     * Focus is requested first so that the current focus is normally the search field the keyboard
     * attaches to.
     */
    private void showSearchKeyboard() {
        searchText.requestFocus();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideSearchKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an attached view or window token there is no keyboard to hide, so the call is
        // skipped.
        if (imm != null && getView() != null && getView().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    // Formats a distance as kilometers or meters, empty below one meter
    String formatDistance(double distance) {
        Activity activity = getActivity();
        if (activity == null) return "";
        // Kilometres use integer division: a rounded value of 1999 gives 1 km, and 999 gives 999
        // m. Below 1 the result is empty.
        long meters = LocationUtils.roundAccuracy(distance);
        if (meters >= 1000L) return activity.getString(R.string.search_distance_km, meters / 1000L);
        if (meters < 1L) return "";
        return activity.getString(R.string.search_distance_m, meters);
    }

    // Public methods
    public final boolean hideSearchScreen() {
        // Returns false when already hidden, so the caller can tell whether anything changed.
        if (rootView.getVisibility() == View.GONE) return false;
        rootView.setVisibility(View.GONE);
        // Hide the keyboard
        hideSearchKeyboard();
        return true;
    }

    public final void startVoiceSearch() {
        Analytics.logVoiceSearchClicked(location);
        // Disable the voice button
        voiceButton.setEnabled(false);

        // Start a voice recognition
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for the device's default language, plus free-form recognition.
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Audio search");

        // If the launch fails, the intent is retried without the language extra. If that fails
        // too, the voice button is re-enabled, because no result will arrive to re-enable it.
        try {
            // Request code 1234 is matched in onActivityResult.
            startActivityForResult(i, 1234);
        } catch (ActivityNotFoundException ignored1) {
            i.removeExtra(RecognizerIntent.EXTRA_LANGUAGE);
            try {
                startActivityForResult(i, 1234);
            } catch (ActivityNotFoundException ignored2) {
                voiceButton.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public final void showSearchWithQuery(String query) {
        rootView.setVisibility(View.VISIBLE);
        showSearchKeyboard();
        // Setting the text runs onTextChanged, which chooses between favorites and history or a
        // search.
        if (query == null) searchText.setText("");
        else {
            searchText.setText(query);
            // Puts the cursor at the end of the preset query.
            searchText.setSelection(query.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        // Re-enabled for every result, including cancellation, since startVoiceSearch disabled it.
        if (voiceButton != null) voiceButton.setEnabled(true); // Re-enable the voice button

        // If we got a voice result
        if (requestCode == 1234 && result == Activity.RESULT_OK) {
            ArrayList<String> textResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String[] results = textResults.toArray(new String[]{});

            // Take the best result
            String query = results.length > 0 ? results[0] : "";

            // Perform the search
            searchText.setText(query);
            searchText.setSelection(query.length());
            showSearchKeyboard();
        }
        super.onActivityResult(requestCode, result, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_screen_back_button:
                Analytics.logBackFromSearch(location);
                hideSearchScreen();
                break;
            case R.id.search_screen_clear_button:
                searchText.setText("");
                break;
            case R.id.search_screen_voice_button:
                startVoiceSearch();
                break;
        }
    }

    //------------------- Callbacks ---------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fill in the search screen layout
        rootView = inflater.inflate(R.layout.search_screen, container, false);
        // Bound to the thread running onCreateView.
        handler = new Handler();

        backButton = rootView.findViewById(R.id.search_screen_back_button);
        voiceButton = rootView.findViewById(R.id.search_screen_voice_button);
        clearButton = rootView.findViewById(R.id.search_screen_clear_button);
        searchText = (EditText) rootView.findViewById(R.id.search_screen_text);
        favoritesTitle = rootView.findViewById(R.id.search_screen_favorites_title);
        historyTitle = rootView.findViewById(R.id.search_screen_history_title);
        separatorAfterFavorites = rootView.findViewById(R.id.search_screen_sep_after_favorites);
        searchingMessage = rootView.findViewById(R.id.search_screen_searching_message);
        favoritesRecycler = (RecyclerView) rootView.findViewById(R.id.search_screen_favorites_recycler);
        historyRecycler = (RecyclerView) rootView.findViewById(R.id.search_screen_history_recycler);
        resultsRecycler = (RecyclerView) rootView.findViewById(R.id.search_screen_results_recycler);
        // The favorites adapter is constructed with true; the history and results adapters with
        // false.
        favoritesAdapter = new SearchResultsAdapter(this, true);
        historyAdapter = new SearchResultsAdapter(this, false);
        resultsAdapter = new SearchResultsAdapter(this, false);
        favoritesRecycler.setAdapter(favoritesAdapter);
        historyRecycler.setAdapter(historyAdapter);
        resultsRecycler.setAdapter(resultsAdapter);
        favoritesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Hide the views
        hideSearchScreen();

        // Must come before any text change, because the favorites and history tasks read
        // SearchHistoryStore.instance.
        SearchHistoryStore.initialize(getActivity());
        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchText.addTextChangedListener(this);
        // Matches the empty-field state: voice shown, clear hidden.
        voiceButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Show/hide the clear button
        boolean empty = s.length() == 0;
        voiceButton.setVisibility(empty ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);

        if (!empty) {
            // Lowercased so that "Cafe" and "cafe" both match lastQuery; SearchTask lowercases
            // again.
            String newQuery = s.toString().toLowerCase();
            // If the last search is the exact same as the current one, do nothing
            synchronized (this) {
                favoritesTitle.setVisibility(View.GONE);
                favoritesRecycler.setVisibility(View.GONE);
                historyTitle.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.GONE);
                separatorAfterFavorites.setVisibility(View.GONE);

                // Hiding the lists comes first, but an unchanged query returns before touching
                // results, so results already shown stay visible.
                if (newQuery.equals(lastQuery)) return;

                // Otherwise, start a new search
                resultsRecycler.setVisibility(View.GONE);
                searchingMessage.setVisibility(View.VISIBLE);
                lastQuery = newQuery;
                // If the old thread is still in SearchTask's 500 ms wait, the interrupt ends it
                // without delivering results.
                if (searchThread != null) searchThread.interrupt();

                // No task starts here, yet lastQuery is already set. The same text therefore
                // returns at the equality check until the field is cleared.
                if (getActivity() == null || location == null) return;

                // Start the search
                searchThread = new Thread(new SearchTask(newQuery, location,
                        new QueryResultsListener(this)));
                searchThread.start();
            }
        } else {
            // Show favorites & history. Hide search
            synchronized (this) {
                if (searchThread != null) {
                    searchThread.interrupt();
                    // Nulled so a later query or clear does not interrupt a finished thread again.
                    searchThread = null;
                }
                favoritesTitle.setVisibility(View.VISIBLE);
                favoritesRecycler.setVisibility(View.VISIBLE);
                historyTitle.setVisibility(View.VISIBLE);
                historyRecycler.setVisibility(View.VISIBLE);
                resultsRecycler.setVisibility(View.GONE);
                searchingMessage.setVisibility(View.GONE);
                // Cleared so that retyping the previous query starts a fresh search.
                lastQuery = null;
            }
            // Run both tasks directly on the calling thread
            new SearchTask(-2, location,
                    new PrimaryResultsListener(this)).run();
            // Favorites load first, then history; neither task has a query, so neither waits.
            new SearchTask(-1, location,
                    new SecondaryResultsListener(this)).run();
        }
    }

}
