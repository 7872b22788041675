/*
 * Backs a RecyclerView list of route directions. Each row is a directions_drawer_item layout held
 * by a DirectionViewHolder, and binding fills its icon, instruction text and formatted distance
 * through the owning DirectionsFragment. Callers fill the directions list, and the row count
 * follows its size.
 */
package com.quarelia.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quarelia.sdk.directions.Direction;

import java.util.ArrayList;

public final class DirectionsAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    final DirectionsFragment fragment;
    final ArrayList<Direction> directions = new ArrayList<>();
    /**
     * Passed unchanged to every DirectionViewHolder this adapter creates.
     */
    private final boolean compact;

    private DirectionsAdapter(DirectionsFragment fragment, boolean compact) {
        this.fragment = fragment;
        this.compact = compact;
    }

    /**
     * The byte parameter is ignored; this constructor only forwards to the private one.
     */
    DirectionsAdapter(DirectionsFragment fragment, boolean compact, byte accessMarker) {
        this(fragment, compact);
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DirectionViewHolder(fragment, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.directions_drawer_item, viewGroup, false), compact);
    }

    @Override
    public final int getItemCount() {
        return directions.size();
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int i) {
        DirectionViewHolder holder = (DirectionViewHolder) viewHolder;
        Direction direction = directions.get(i);
        int icon = DirectionsFragment.getIconResource(direction);
        // getIconResource returns -1 when no icon applies, and the image is then cleared so that a
        // recycled row does not keep the previous icon.
        if (icon == -1) {
            holder.icon.setImageDrawable(null);
        } else {
            holder.icon.setImageResource(icon);
        }
        holder.instructionText.setText(fragment.getDirectionText(direction));
        holder.distanceText.setText(fragment.formatDistance(direction.getDistance()));
    }
}
