/*
 * Holds the views of one search result row. The starred flag picks the row icon once at creation:
 * a star when true, a marker when false. SearchResultsAdapter fills distance, title, subtitle and
 * decorator on each bind.
 */
package com.quarelia.app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.app.R;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    final SearchScreenFragment fragment;
    private ImageView icon;
    View decorator;
    TextView distance;
    TextView title;
    TextView subtitle;

    public SearchResultViewHolder(SearchScreenFragment fragment, View view, boolean z) {
        super(view);
        this.fragment = fragment;
        this.icon = (ImageView) view.findViewById(R.id.search_item_icon);
        this.icon.setImageResource(z ? R.drawable.ic_search_star : R.drawable.ic_search_marker);
        this.distance = (TextView) view.findViewById(R.id.search_item_distance);
        this.title = (TextView) view.findViewById(R.id.search_item_title);
        this.subtitle = (TextView) view.findViewById(R.id.search_item_subtitle);
        this.decorator = view.findViewById(R.id.search_item_decorator);
    }
}
