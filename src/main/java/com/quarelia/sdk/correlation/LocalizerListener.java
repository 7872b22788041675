/*
 * Receives each location that the Localizer accepts from its correlation results.
 */
package com.quarelia.sdk.correlation;

import android.location.Location;

public interface LocalizerListener {
	void onLocation(Location loc);
}
