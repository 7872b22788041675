/*
 * Carries out a delayed floor tap: it switches the fragment to the holder's floor only when a
 * floor is bound and differs from the current one.
 */
package com.quarelia.app.navin;

final class FloorTapRunnable implements Runnable {
    final FloorViewHolder holder;

    FloorTapRunnable(FloorViewHolder h) {
        holder = h;
    }

    @Override
    public final void run() {
        if (holder.selectedFloor != null &&
            holder.selectedFloor.level != holder.floorsFragment.currentFloor)
            FloorsFragment.onFloorSelected(holder.floorsFragment, holder.selectedFloor.level);
    }
}
