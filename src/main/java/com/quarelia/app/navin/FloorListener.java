/*
 * Callback for floor changes: set a displayed level, optionally animated, or select a floor by
 * index.
 */
package com.quarelia.app.navin;

public interface FloorListener {
	public void setFloorState(final int level, final boolean animate);
	public void selectFloor(int floorIndex);
}
