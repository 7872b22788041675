/*
 * Holds the icon, distance and instruction views of one row in the directions list.
 */
package com.quarelia.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DirectionViewHolder extends RecyclerView.ViewHolder {
    final DirectionsFragment fragment;
    TextView distanceText;
    ImageView icon;
    TextView instructionText;

    public DirectionViewHolder(DirectionsFragment fragment1, View view, boolean z) {
        super(view);
        fragment = fragment1;
        icon = (ImageView) view.findViewById(R.id.directions_item_icon);
        distanceText = (TextView) view.findViewById(R.id.directions_item_meters);
        instructionText = (TextView) view.findViewById(R.id.directions_item_text);
        // The flag picks which connector view is hidden: true hides directions_item_upper, false
        // hides directions_item_lower, and the other keeps its layout visibility.
        view.findViewById(z ? R.id.directions_item_upper : R.id.directions_item_lower).setVisibility(View.GONE);
    }
}
