/*
 * Switch handler that rebuilds the fragment's route options with only the avoid-elevators flag
 * changed and hands them to NavigationSettings, which stores them and applies them to the
 * directions manager.
 */
package com.quarelia.app;

import android.widget.CompoundButton;

import com.quarelia.sdk.directions.RouteOptions;

final class AvoidElevatorsToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    AvoidElevatorsToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NavigationSettings settings = this.fragment.preferences;
        RouteOptions directionOptions = settings.directionOptions;
        // The other three flags are copied unchanged, and the flag takes the inverse of the
        // switch, so checking it stores false.
        settings.setDirectionOptions(new RouteOptions(directionOptions.avoidStairs, !isChecked, directionOptions.avoidEscalators, directionOptions.accessibleEntrance));
    }
}
