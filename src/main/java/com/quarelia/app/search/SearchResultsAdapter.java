/*
 * RecyclerView adapter over its own list of SearchResult rows. Listeners fill it through setItems
 * and then notify it. Binding formats the distance through the fragment and attaches a
 * ResultClickListener to each row.
 */
package com.quarelia.app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.app.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends RecyclerView.Adapter {
    final SearchScreenFragment fragment;
    private final ArrayList<SearchResult> items;
    /**
     * Passed to every view holder it creates, to choose the row icon.
     */
    private final boolean starred;

    SearchResultsAdapter(SearchScreenFragment fragment, boolean z) {
        this.items = new ArrayList<>();
        this.fragment = fragment;
        this.starred = z;
    }

    SearchResultsAdapter(SearchScreenFragment fragment, boolean starred, byte b) {
        this(fragment, starred);
    }

    /**
     * Copies the given list into items without notifying, so callers must call
     * notifyDataSetChanged afterwards, as the results listeners do.
     */
    final void setItems(List<SearchResult> list) {
        this.items.clear();
        this.items.addAll(list);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item, viewGroup, false);
        return new SearchResultViewHolder(this.fragment, inflate, this.starred);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) viewHolder;
        SearchResult searchResult = this.items.get(i);
        searchResultViewHolder.distance.setText(this.fragment.formatDistance(searchResult.distance));
        searchResultViewHolder.title.setText(searchResult.title);
        searchResultViewHolder.subtitle.setText(searchResult.address);
        // The separator is hidden below the last item
        searchResultViewHolder.decorator.setVisibility(i + 1 == getItemCount() ? View.GONE : View.VISIBLE);
        // A new listener is attached on every bind, so a recycled row always clicks through to its
        // current item.
        searchResultViewHolder.itemView.setOnClickListener(new ResultClickListener(this, searchResult));
    }
}
