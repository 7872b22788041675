/*
 * A Runnable that gathers SearchResults and passes them to one SearchResultCallback. Built with a
 * query, it waits 500 ms, searches POIs near the location and reports with that query. Built with
 * a type, it loads favorites (-2, sorted by distance) or history (-1) and reports with a null
 * query; any other type goes to loadPoisByType. Every result carries the haversine distance from
 * the task's location. An interrupt during the wait ends the task with no callback.
 */
package com.quarelia.app.search;

import android.location.Location;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.PoiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * A task for looking up search results for a specific query within the given location
 */
public final class SearchTask implements Runnable {
    private Location location;
    private String query;
    private SearchResultCallback callback;
    private int type;

    SearchTask(String query, Location location, SearchResultCallback listener) {
        this.query = query.toLowerCase();
        this.location = location;
        this.callback = listener;
    }

    SearchTask(int type, Location location, SearchResultCallback listener) {
        // The query stays null, which sends run into the type branch.
        this.type = type;
        this.location = location;
        this.callback = listener;
    }

    private void loadPoisByType() {
        ArrayList<SearchResult> results = new ArrayList<>();
        HashSet<Integer> types = new HashSet<>();
        types.add(type);
        SdkInstance.getPoiManager();
        for (POI poi : new HashSet<POI>(null)) {
            results.add(new SearchResult(poi, (float) GeoUtils.haversineDistance(
                    poi.getLocation(), location)));
        }
        callback.onResults(null, results);
    }

    private void loadHistory() {
        ArrayList<SearchResult> results = new ArrayList<>();
        // History stays in the store's order and is not sorted.
        for (POI poi : SearchHistoryStore.instance.getHistory()) {
            results.add(new SearchResult(poi,
                    (float) GeoUtils.haversineDistance(poi.getLocation(), location)));
        }
        callback.onResults(null, results);
    }

    private void loadFavorites() {
        ArrayList<SearchResult> results = new ArrayList<>();
        for (POI poi : SearchHistoryStore.instance.getFavoritesWithParking()) {
            results.add(new SearchResult(poi,
                    (float) GeoUtils.haversineDistance(poi.getLocation(), location)));
        }
        // Ascending distance: 2.3 sorts before 2.6.
        Collections.sort(results, new DistanceComparator(this));
        callback.onResults(null, results);
    }

    // Overrides methods from Runnable
    @Override
    public synchronized void run() {
        try {
            if (query != null) {
                // Search tasks wait until their task stays the last
                wait(500);

                // Perform the search
                ArrayList<SearchResult> results = new ArrayList<>();
                // Without a PoiManager the callback still runs, with the query and an empty list.
                if (SdkInstance.getPoiManager() != null) {
                    for (POI poi : PoiManager.searchPois(location, query)) results.add(new SearchResult(poi,
                            (float) GeoUtils.haversineDistance(poi.getLocation(), location)));
                }
                callback.onResults(query, results);
            } else {
                switch (type) {
                    case -2:
                        loadFavorites();
                        break;
                    case -1:
                        loadHistory();
                        break;
                    default:
                        loadPoisByType();
                        break;
                }
            }

        } catch (InterruptedException ignored) {
        }
    }
}
