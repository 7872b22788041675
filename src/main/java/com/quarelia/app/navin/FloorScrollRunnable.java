/*
 * Scrolls a FloorsFragment's floor list so that the row whose level equals floorId is centered,
 * guarding on the floor list and POI being present.
 */
package com.quarelia.app.navin;

import com.quarelia.sdk.graph.Floor;
import com.quarelia.sdk.poi.POI;

final class FloorScrollRunnable implements Runnable {
	final FloorsFragment fragment;
	final POI poi;
	final int floorId;

	FloorScrollRunnable(FloorsFragment fragment, POI poi, int floorId) {
		this.fragment = fragment;
		this.poi = poi;
		this.floorId = floorId;
	}

	@Override
	public final void run() {
		synchronized(fragment.floors) {
			if(fragment.floors == null || poi == null)
				return;

			// If no floor has the level, index ends at the list size. Example: index 2, density 2
			// and a 300 px scroller give (22.5 + 68) * 2 - 150 = 31.
			int index = 0;
			for (Floor obj : fragment.floors) {
				if (obj.level == floorId) break;
				index++;
			}

			// Scroll so that the matching floor row sits in the middle of the scroller.
			fragment.scroller.scrollTo(0, (int) ((22.5 + index * 34) * fragment.density - fragment.scroller.getHeight() / 2));
		}
	}
}
