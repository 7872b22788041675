/*
 * Holds the views of one floor row and reacts to taps on its label. A short tap posts a
 * FloorTapRunnable on the fragment's handler after 100 ms. A long tap calls notifyFloorChanged at
 * once with the bound floor's level. selectedFloor is null until FloorAdapter binds the row, so
 * both paths check it.
 */
package com.quarelia.app.navin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.app.R;
import com.quarelia.sdk.graph.Floor;

/**
 * Holds a single floor entry. When clicked, sets the new floor level
 */
public final class FloorViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {
    final FloorsFragment floorsFragment;
    TextView floorText;
    View itemView;
    ImageView floorBackground;
    View physicalCircle;
    /**
     * Set by FloorAdapter during binding and read when a tap is handled.
     */
    Floor selectedFloor;

    public FloorViewHolder(@NonNull FloorsFragment floorsFragment, @NonNull ViewGroup itemView) {
        super(itemView);
        this.floorsFragment = floorsFragment;
        this.itemView = itemView;
        floorText = (TextView) itemView.findViewById(R.id.floor_text);
        floorBackground = (ImageView) itemView.findViewById(R.id.floor_background);
        physicalCircle = itemView.findViewById(R.id.floor_physical_circle);
        floorText.setOnClickListener(this);
        floorText.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The runnable reads selectedFloor when it runs, not at tap time, so a rebind within the
        // 100 ms decides which floor is chosen.
        floorsFragment.handler.postDelayed(new FloorTapRunnable(this), 100);
    }


    @Override
    public final boolean onLongClick (View v) {
        if (selectedFloor != null) floorsFragment.notifyFloorChanged(selectedFloor.level);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }


}
