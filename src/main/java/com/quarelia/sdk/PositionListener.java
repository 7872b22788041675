/*
 * Receives an estimated location with its fix and a current-floor estimate.
 */
package com.quarelia.sdk;

import android.location.Location;

public interface PositionListener {
  void onLocationsEstimated(Location estimated, Location fix, Location currentFloor);
}
