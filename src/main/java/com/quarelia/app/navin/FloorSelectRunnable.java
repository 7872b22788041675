/*
 * Defers a selectFloor call with the stored index on the fragment's floor listener; the listener
 * is read when the runnable runs, not when it is created.
 */
package com.quarelia.app.navin;

final class FloorSelectRunnable implements Runnable {
	final FloorsFragment fragment;
	final int floorIndex;

	FloorSelectRunnable(FloorsFragment fragment, int floorIndex) {
		this.fragment = fragment;
		this.floorIndex = floorIndex;
	}
	@Override
	public final void run() {
		fragment.floorListener.selectFloor(floorIndex);
	}
}
