package com.quarelia.app.search;

import java.util.ArrayList;

/**
 * Callback for search results.
 */
interface SearchResultCallback {
    /**
     * query is null for favorites, history and type lists. Search results arrive on the search
     * thread.
     */
    void onResults(String query, ArrayList<SearchResult> results);
}
