/*
 * Builds the settings screen from the NavigationSettings held in preferences, which must be
 * assigned before onCreateView runs. Each switch and the travel-mode tabs get their starting state
 * first and a listener bound to this fragment second, so the initial setup does not trigger the
 * listeners.
 */
package com.quarelia.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

public class SettingsFragment extends Fragment {

    NavigationSettings preferences;

    BottomSheetBehavior bottomSheetBehavior;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View v = inflater.inflate(R.layout.settings_screen, container, false);

        v.findViewById(R.id.settings_screen_close).setOnClickListener(new SettingsButtonClickListener(this));

        SwitchMaterial optionOne = v.findViewById(R.id.settings_screen_option_avoid_stairs_checkbox);
        // The four avoid and accessible-entrance switches show the inverse of the stored flag:
        // avoidStairs true leaves this switch unchecked.
        optionOne.setChecked(!preferences.directionOptions.avoidStairs);
        optionOne.setOnCheckedChangeListener(new AvoidStairsToggleListener(this));

        SwitchMaterial optionThree = v.findViewById(R.id.settings_screen_option_avoid_escalators_checkbox);
        optionThree.setChecked(!preferences.directionOptions.avoidEscalators);
        optionThree.setOnCheckedChangeListener(new AvoidEscalatorsToggleListener(this));

        SwitchMaterial optionTwo = v.findViewById(R.id.settings_screen_option_avoid_elevators_checkbox);
        optionTwo.setChecked(!preferences.directionOptions.avoidElevators);
        optionTwo.setOnCheckedChangeListener(new AvoidElevatorsToggleListener(this));

        SwitchMaterial optionFour = v.findViewById(R.id.settings_screen_option_accessible_entrance_checkbox);
        optionFour.setChecked(!preferences.directionOptions.accessibleEntrance);
        optionFour.setOnCheckedChangeListener(new AccessibleEntranceToggleListener(this));

        SwitchMaterial voiceGuidance = v.findViewById(R.id.settings_screen_option_enable_voice_guidance_checkbox);
        // Voice guidance is shown as stored, not inverted.
        voiceGuidance.setChecked(preferences.voiceGuidance);
        voiceGuidance.setOnCheckedChangeListener(new VoiceGuidanceToggleListener(this));

        TabLayout tabLayout = v.findViewById(R.id.settings_screen_option_outdoor_mode_selector);
        // Tab 0 is selected when travelMode equals walking, and tab 1 for any other value,
        // including null.
        tabLayout.getTabAt(!"walking".equals(preferences.travelMode) ? 1 : 0).select();
        tabLayout.addOnTabSelectedListener(new TravelModeTabListener(this));
        return v;
    }
}
