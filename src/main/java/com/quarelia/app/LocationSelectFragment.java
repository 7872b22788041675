/*
 * Fragment that inflates the location-selection layout and turns taps on its close and select
 * buttons into onClose and onSelect calls on a listener assigned from outside. onCreateView
 * registers the fragment itself as the click listener for both buttons, and onClick tells them
 * apart by view id.
 */
package com.quarelia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class LocationSelectFragment extends Fragment implements View.OnClickListener {
    LocationSelectListener listener;

    @Override
    public final void onClick(View view) {
        // While no listener is assigned, every click is dropped.
        if (this.listener == null) {
            return;
        }

        // Any id other than the two buttons falls through without effect.
        switch (view.getId()) {
            case R.id.select_location_select_button:
                this.listener.onSelect();
                break;
            case R.id.select_location_top_close:
                this.listener.onClose();
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_location, container, false);

        View closeButton = rootView.findViewById(R.id.select_location_top_close);
        closeButton.setOnClickListener(this);

        View selectButton = rootView.findViewById(R.id.select_location_select_button);
        selectButton.setOnClickListener(this);

        return rootView;
    }
}
