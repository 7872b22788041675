/*
 * Receives results for a typed query and drops them unless the query still equals the fragment's
 * lastQuery.
 */
package com.quarelia.app.search;

import java.util.ArrayList;

final class QueryResultsListener implements SearchResultCallback {
    final SearchScreenFragment fragment;

    QueryResultsListener(SearchScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResults(String str, ArrayList<SearchResult> arrayList) {
        // Results for an outdated query are dropped
        synchronized (this.fragment) {
            if (!str.equals(this.fragment.lastQuery)) {
                return;
            }
        }
        // Items are replaced on the calling thread, while notifying and revealing the list are
        // posted to the fragment's handler.
        this.fragment.resultsAdapter.setItems(arrayList);
        this.fragment.handler.post(new ShowResultsRunnable(this));
    }
}
