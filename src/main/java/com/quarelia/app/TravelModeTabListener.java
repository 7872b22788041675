/*
 * Tab handler that sets the travel mode in NavigationSettings, commits it under ONM and pushes it
 * to the directions manager.
 */
package com.quarelia.app;

import com.google.android.material.tabs.TabLayout;

final class TravelModeTabListener implements TabLayout.OnTabSelectedListener {
    final SettingsFragment fragment;

    TravelModeTabListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        NavigationSettings settings = this.fragment.preferences;
        // Tab 0 maps to "walking" and any other position to "driving"; for example, positions 1
        // and 2 both give driving.
        String mode = tab.getPosition() == 0 ? "walking" : "driving";
        settings.travelMode = mode;
        settings.prefs.edit().putString("ONM", mode).commit();
        settings.applyTravelMode();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting the current tab does not apply the mode again.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
