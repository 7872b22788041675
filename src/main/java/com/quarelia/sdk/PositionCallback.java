/*
 * Receives position updates tagged by their source, and a refresh notice once new fingerprint data
 * is applied.
 */
package com.quarelia.sdk;

import android.location.Location;

interface PositionCallback {
    void onPosition(int sourceType, Location current, Location previous, Location last);

    void onRefresh();
}
