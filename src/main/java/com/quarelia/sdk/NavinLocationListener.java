/*
 * Public callbacks for a Navin location, alone or with an indoor flag.
 */
package com.quarelia.sdk;

public interface NavinLocationListener {

    void onLocation(NavinLocation location);

    void onLocationIndoor(NavinLocation location, int indoorFlag);

}
