/*
 * Shows the favorites section only when results arrive: the title, list and trailing separator are
 * made visible (0) or gone (8) together.
 */
package com.quarelia.app.search;

import java.util.ArrayList;

final class PrimaryResultsListener implements SearchResultCallback {
    final SearchScreenFragment fragment;

    PrimaryResultsListener(SearchScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResults(String str, ArrayList<SearchResult> arrayList) {
        boolean z = arrayList.size() > 0;
        this.fragment.favoritesTitle.setVisibility(z ? 0 : 8);
        this.fragment.favoritesRecycler.setVisibility(z ? 0 : 8);
        this.fragment.separatorAfterFavorites.setVisibility(z ? 0 : 8);
        // The adapter is refreshed only for a non-empty list; with no results it keeps its
        // previous items, now hidden.
        if (z) {
            this.fragment.favoritesAdapter.setItems(arrayList);
            this.fragment.favoritesAdapter.notifyDataSetChanged();
        }
    }
}
