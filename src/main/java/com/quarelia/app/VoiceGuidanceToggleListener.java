/*
 * Switch handler that stores the voice-guidance flag in NavigationSettings, commits it under VG
 * and applies it to the directions manager again.
 */
package com.quarelia.app;

import android.widget.CompoundButton;

final class VoiceGuidanceToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    VoiceGuidanceToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NavigationSettings settings = this.fragment.preferences;
        settings.voiceGuidance = isChecked;
        settings.prefs.edit().putBoolean("VG", isChecked).commit();
        // Unchecking sets the manager's stateSavingDisabled to true, and checking sets it to
        // false.
        settings.applyVoiceGuidance();
    }
}
