/*
 * Defers a setFloorState call on the fragment's floor listener, passing the stored value and
 * animation flag; the listener is looked up only when the runnable runs.
 */
package com.quarelia.app.navin;

final class FloorUpdateRunnable implements Runnable {
	final FloorsFragment fragment;
	final int floorIndex;
	final boolean animated;

	FloorUpdateRunnable(FloorsFragment fragment, int floorIndex, boolean animated) {
		this.fragment = fragment;
		this.floorIndex = floorIndex;
		this.animated = animated;
	}

	@Override
	public final void run() {
		fragment.floorListener.setFloorState(floorIndex, animated);
	}
}
