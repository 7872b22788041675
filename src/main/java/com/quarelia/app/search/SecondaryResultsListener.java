/*
 * Shows the history title and list only when results arrive, making both visible (0) or gone (8).
 * The adapter is refreshed only for a non-empty list, and there is no separator to toggle.
 */
package com.quarelia.app.search;

import java.util.ArrayList;

final class SecondaryResultsListener implements SearchResultCallback {
    final SearchScreenFragment fragment;

    SecondaryResultsListener(SearchScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResults(String str, ArrayList<SearchResult> arrayList) {
        boolean z = arrayList.size() > 0;
        this.fragment.historyTitle.setVisibility(z ? 0 : 8);
        this.fragment.historyRecycler.setVisibility(z ? 0 : 8);
        if (z) {
            this.fragment.historyAdapter.setItems(arrayList);
            this.fragment.historyAdapter.notifyDataSetChanged();
        }
    }
}
