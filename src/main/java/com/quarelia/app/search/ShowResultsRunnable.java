/*
 * Posted by QueryResultsListener to the fragment's handler: it shows the results list, hides the
 * searching message and notifies the adapter of items already set.
 */
package com.quarelia.app.search;

import android.view.View;

final class ShowResultsRunnable implements Runnable {
    final QueryResultsListener owner;

    ShowResultsRunnable(QueryResultsListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        this.owner.fragment.resultsRecycler.setVisibility(View.VISIBLE);
        this.owner.fragment.searchingMessage.setVisibility(View.GONE);
        this.owner.fragment.resultsAdapter.notifyDataSetChanged();
    }
}
