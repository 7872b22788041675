/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. The stand-in needs no set-up, so initialising always
 * succeeds.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Returns ConnectionResult.SUCCESS (0).
     */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
