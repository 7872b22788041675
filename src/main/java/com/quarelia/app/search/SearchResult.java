package com.quarelia.app.search;

import com.quarelia.sdk.poi.POI;

/**
 * Holds a single POI of a certain search result entry
 */
public final class SearchResult {
    POI poi;
    float distance;
    String title, address, category;

    /**
     * distance is whatever the caller computed, here a haversine distance from the search
     * location.
     */
    public SearchResult(POI poi, float distance) {
        this.distance = distance;
        this.poi = poi;
        title = poi.getTitle();
        address = poi.getAddress();
        // A missing or empty address falls back to the POI's graph title.
        if (address == null || address.length() == 0) address = poi.getGraphTitle();
    }

}
