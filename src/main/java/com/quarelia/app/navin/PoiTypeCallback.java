/*
 * Receives a type choice; 0, an empty name and 0 mean the selection was cleared.
 */
package com.quarelia.app.navin;

interface PoiTypeCallback {
	void onPoiTypeChosen(int resId, String typeName, int typeId);
}
