/*
 * Click handler bound to one result row; each click starts a new thread running ResultClickTask
 * for that row's SearchResult.
 */
package com.quarelia.app.search;

import android.view.View;

final class ResultClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final SearchResult item;

    ResultClickListener(SearchResultsAdapter resultsAdapter, SearchResult result) {
        this.adapter = resultsAdapter;
        this.item = result;
    }

    @Override
    public final void onClick(View view) {
        new Thread(new ResultClickTask(this)).start();
    }
}
