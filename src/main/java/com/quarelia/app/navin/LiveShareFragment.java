/*
 * A dialog that starts, resends and stops live location sharing. updateShareState reads the
 * minutes left from FriendsManager. At zero it shows the start controls (name, duration spinner,
 * explanation, share); otherwise it shows resend, stop and the remaining time. Share and stop
 * disable their button and call RequestShareToken.fetch with ShareStartCallback or
 * ShareStopCallback. Those callbacks re-enable the button on error or call updateShareState on
 * success.
 */
package com.quarelia.app.navin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.quarelia.app.R;
import com.quarelia.app.UsesSDKActivity;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.friends.FriendsManager;
import com.quarelia.sdk.friends.RequestShareToken;

import java.util.ArrayList;

/**
 * Live share window fragment
 */
public final class LiveShareFragment extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Share length in minutes from the spinner; ShareStartCallback reads it when the token
     * arrives. The default of 15 matches the first entry.
     */
    int selectedTtl = 15;

    private TextView nameText, explanationText, timeRemainingText;
    private Spinner ttlSpinner;
    /**
     * Package-visible so the share callbacks can re-enable them after a failed request.
     */
    View shareButton, stopButton;
    private View closeButton, resendButton;
    private ArrayList<ShareDuration> durations;

    /**
     * A missing FriendsManager counts as zero minutes, so the start controls show. Both buttons
     * are re-enabled here because the callbacks call this after a successful request.
     */
    final void updateShareState() {
        FriendsManager friendsManager = SdkInstance.getFriendsManager();
        int minutes = friendsManager != null ? friendsManager.getMinutesLeft() : 0;

        shareButton.setVisibility(minutes == 0 ? View.VISIBLE: View.GONE);
        shareButton.setEnabled(true);
        nameText.setVisibility(minutes == 0 ? View.VISIBLE: View.GONE);
        ttlSpinner.setVisibility(minutes == 0 ? View.VISIBLE: View.GONE);
        explanationText.setVisibility(minutes == 0 ? View.VISIBLE: View.GONE);
        resendButton.setVisibility(minutes != 0? View.VISIBLE: View.GONE);
        stopButton.setVisibility(minutes != 0? View.VISIBLE: View.GONE);
        stopButton.setEnabled(true);
        timeRemainingText.setVisibility(minutes != 0? View.VISIBLE: View.GONE);
        if (minutes != 0) timeRemainingText.setText(getContext().getString(R.string.time_remaining, minutes));
    }

    // Callbacks
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set the animation
        Window window = getDialog().getWindow();
        // Sets the dialog window's enter and exit animation style.
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_share_location_close:
                dismiss();
                break;
            case R.id.live_share_location_share:
                // Stays disabled while the request is pending, so repeated taps send one request.
                // ShareStartCallback re-enables it on error.
                shareButton.setEnabled(false);
                String name = nameText.getText().toString();
                // An empty name falls back to the friend string resource.
                if (name.length() == 0) name = getContext().getString(R.string.friend);
                // Sends the chosen minutes; picking "1 Hour" sends 60.
                RequestShareToken.fetch(selectedTtl, name, new ShareStartCallback(this));
                break;
            case R.id.live_share_location_resend:
                FriendsManager friendsManager = SdkInstance.getFriendsManager();
                // Resends the token stored by ShareStartCallback through setMyToken, without a new
                // request.
                String token = friendsManager.myToken;
                ((UsesSDKActivity) getActivity()).shareLocationLink(token);
                break;
            case R.id.live_share_location_stop:
                stopButton.setEnabled(false);
                // A stop is sent as a fetch with ttl -100; ShareStopCallback then stores an empty
                // token.
                RequestShareToken.fetch(-100, "cancled", new ShareStopCallback(this));
                break;
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Fill in the live share layout
        View view = inflater.inflate(R.layout.live_share_location_layout, container, false);
        closeButton = view.findViewById(R.id.live_share_location_close);
        closeButton.setOnClickListener(this);
        shareButton = view.findViewById(R.id.live_share_location_share);
        shareButton.setOnClickListener(this);
        resendButton = view.findViewById(R.id.live_share_location_resend);
        resendButton.setOnClickListener(this);
        stopButton = view.findViewById(R.id.live_share_location_stop);
        stopButton.setOnClickListener(this);

        nameText = (TextView) view.findViewById(R.id.live_share_location_name);
        ttlSpinner = (Spinner) view.findViewById(R.id.live_share_location_ttl);
        explanationText = (TextView) view.findViewById(R.id.live_share_location_explaination);
        timeRemainingText = (TextView) view.findViewById(R.id.live_share_location_time_remaining);
        // Spinner position i maps to durations.get(i); the adapter shows each entry's toString
        // title.
        durations = new ArrayList<>();
        durations.add(new ShareDuration(this, "15 Minutes", 15));
        durations.add(new ShareDuration(this, "30 Minutes", 30));
        durations.add(new ShareDuration(this, "45 Minutes", 45));
        durations.add(new ShareDuration(this, "1 Hour", 60));
        durations.add(new ShareDuration(this, "2 Hours", 120));
        ttlSpinner.setOnItemSelectedListener(this);
        ttlSpinner.setAdapter(new ArrayAdapter(
                getContext(), R.layout.support_simple_spinner_dropdown_item, durations));
        updateShareState();

        return view;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // An index outside the list yields null and falls back to 15 minutes.
        ShareDuration duration = i >= 0 && i < durations.size() ? durations.get(i) : null;
        selectedTtl = duration == null ? 15 : duration.ttl;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        selectedTtl = 15;
    }

}
