/*
 * Loads navigation preferences from the private NAVIN_SETTINGS file and pushes each one into the
 * SDK's directions manager. Route options are kept as an int under INM, the travel mode under ONM
 * and the voice-guidance flag under VG. Every change is committed and then applied again, so the
 * stored file and the SDK match.
 */
package com.quarelia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.directions.RouteOptions;

public final class NavigationSettings {
    RouteOptions directionOptions;
    String travelMode;
    boolean voiceGuidance;
    final SharedPreferences prefs;

    NavigationSettings(Context context) {
        // The SDK must already be usable here, because each value is applied as soon as it is
        // loaded. Missing keys fall back to flags 0, "walking" and voice guidance on.
        this.prefs = context.getApplicationContext().getSharedPreferences("NAVIN_SETTINGS", Context.MODE_PRIVATE);
        this.directionOptions = new RouteOptions(this.prefs.getInt("INM", 0));
        applyDirectionOptions();
        this.travelMode = this.prefs.getString("ONM", "walking");
        applyTravelMode();
        this.voiceGuidance = this.prefs.getBoolean("VG", true);
        applyVoiceGuidance();
    }

    private void applyDirectionOptions() {
        SdkInstance.getDirectionsManager().setOptions(this.directionOptions);
    }

    final void applyTravelMode() {
        SdkInstance.getDirectionsManager().setTravelMode(this.travelMode);
    }

    final void applyVoiceGuidance() {
        // Turning voice guidance off sets stateSavingDisabled to true, and turning it on sets it
        // to false.
        SdkInstance.getDirectionsManager().stateSavingDisabled = !this.voiceGuidance;
    }

    public final void setDirectionOptions(RouteOptions routeOptions) {
        this.directionOptions = routeOptions;
        // commit writes synchronously, so the file is updated before the SDK receives the new
        // options.
        this.prefs.edit().putInt("INM", this.directionOptions.toFlags()).commit();
        applyDirectionOptions();
    }
}
