/*
 * Callback for a host that reacts when a PoiCategory is chosen.
 */
package com.quarelia.app.navin;

public interface PoiSelectionListener {
    void onPoiCategorySelected(PoiCategory category);
}
