/*
 * Holds a path's two corner locations, built once and cached by Path.getBoundaryBox from its four
 * bounds values.
 */
package com.quarelia.sdk.directions;

import android.location.Location;

public final class BoundaryBox {
    final Path path;
    public final Location min;
    public final Location max;
    
    BoundaryBox(Path p, Location mi, Location ma) {
        path = p;
        min = mi;
        max = ma;
    }

}
