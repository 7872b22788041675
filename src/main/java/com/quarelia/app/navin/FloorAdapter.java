/*
 * Binds the fragment's shared floor list into a RecyclerView, one row per floor. The row whose
 * level equals the fragment's current floor gets a background and the selected state. A circle
 * appears when the last indoor location is on that floor and inside the current POI's polygon.
 * Item count and binding both lock the same floors list. A position past the end, or a null entry,
 * leaves the holder as it was.
 */
package com.quarelia.app.navin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.app.R;
import com.quarelia.sdk.graph.Floor;

/**
 * Adapter for the floor list
 */
public final class FloorAdapter extends RecyclerView.Adapter {
    /**
     * Shared with every holder; binding reads floors, currentFloor, lastLocation and currentPoi
     * from it.
     */
    final FloorsFragment floorsFragment;

    public FloorAdapter(FloorsFragment f) {
        floorsFragment = f;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        FloorViewHolder holder = (FloorViewHolder) h;
        synchronized (floorsFragment.floors) {
            // The list can shrink between getItemCount and binding, so a stale position returns
            // early instead of throwing.
            if (floorsFragment.floors.size() <= position) return;
            Floor f = floorsFragment.floors.get(position);
            if (f == null) return;
            holder.selectedFloor = f;
            holder.floorText.setText(f.name);
            // Compares levels, not Floor objects, so any floor whose level matches currentFloor is
            // highlighted.
            boolean isCurrentFloor = (floorsFragment.currentFloor == f.level);
            holder.floorBackground.setVisibility(isCurrentFloor ? View.VISIBLE : View.GONE);
            holder.itemView.setSelected(isCurrentFloor);

            // Show the circle when the user is physically on this floor
            boolean onFloor = floorsFragment.lastLocation != null &&
                    floorsFragment.lastLocation.isIndoor() &&
                    floorsFragment.lastLocation.getFloor() == f.level &&
                    floorsFragment.currentPoi.isInPolygon(floorsFragment.lastLocation);
            holder.physicalCircle.setVisibility(onFloor ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.floor_slider_item, parent, false);

        FloorViewHolder holder = new FloorViewHolder(floorsFragment, (ViewGroup) v);
        return holder;
    }

    @Override
    public final int getItemCount() {
        synchronized (floorsFragment.floors) {
            return floorsFragment.floors.size();
        }
    }

}
