package com.quarelia.app;

final class TravelModeTabListener implements com.google.android.material.tabs.e {
    final SettingsFragment fragment;

    TravelModeTabListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void d(com.google.android.material.tabs.j tab) {
        NavigationSettings settings = this.fragment.preferences;
        // Tab 0 means walking and any other position means driving. The value is saved under
        // "ONM", the key NavigationSettings reads.
        String mode = tab.position == 0 ? "walking" : "driving";
        settings.travelMode = mode;
        settings.prefs.edit().putString("ONM", mode).commit();
        settings.applyTravelMode();
    }
}
