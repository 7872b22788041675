/*
 * Builds the calibration popup and its two floating buttons once, after which refreshStatus keeps
 * them in step with the activity's calibrationLevel. The constructor stacks the calibration image,
 * wrapped in ImageLoadState, above a status label and attaches both to a popup. The popup's
 * contentSlot stops the animation, and both buttons are wired to one CalibrationStartListener.
 * refreshStatus runs at the end of the constructor and after each start click. It shows at most
 * one button while the level is below 3, and it picks the label text, colors and popup message for
 * each level.
 */
package com.quarelia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarelia.geo.DisplayUtils;

final class CalibrationPanel {
    final UsesSDKActivity activity;
    SharedPreferences prefs;
    /**
     * Set to true by CalibrationStartListener on each click; refreshStatus uses it to choose which
     * of the two buttons to show.
     */
    boolean calibrationStarted;
    /**
     * Holds the calibration image, the current level in state and the animation thread in
     * loaderThread. It is also the lock that both start and cancel use.
     */
    ImageLoadState ringView;
    TextView statusText;
    PopupBuilder dialog;
    FloatingActionButton notifiedButton;
    FloatingActionButton nonNotifiedButton;

    CalibrationPanel(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
        // Preferences file "com.quarelia.app" is opened in private mode (0).
        this.prefs = this.activity.getSharedPreferences("com.quarelia.app", Context.MODE_PRIVATE);
        this.calibrationStarted = false;
        LinearLayout imageContainer = new LinearLayout(usesSDKActivity.context);
        // Orientation 1 is VERTICAL and gravity 17 is CENTER, so the image sits centered above the
        // label.
        imageContainer.setOrientation(1);
        imageContainer.setGravity(17);
        int imageWidth = DisplayUtils.dpToPx(320);
        int imageHeight = DisplayUtils.dpToPx(190);
        ImageView imageView = new ImageView(usesSDKActivity.context);
        this.ringView = new ImageLoadState(imageView);
        // Seeds the animation with the current calibration level before the popup is ever shown.
        this.ringView.state = usesSDKActivity.calibrationLevel;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        this.statusText = new TextView(usesSDKActivity.context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(34));
        textParams.setMargins(0, DisplayUtils.dpToPx(20), 0, DisplayUtils.dpToPx(10));
        this.statusText.setLayoutParams(textParams);
        this.statusText.setGravity(17);
        this.statusText.setBackgroundResource(R.drawable.calibration_background);
        imageContainer.addView(imageView);
        imageContainer.addView(this.statusText);
        PopupBuilder popup = usesSDKActivity.popupManager.createPopup().setTitle(usesSDKActivity.getString(R.string.calibration_title)).setMessage(usesSDKActivity.getString(R.string.calibration_explaination)).setPositiveText(usesSDKActivity.getString(R.string.calibration_done)).setCustomView(imageContainer).setImageOnly();
        // Installing the cancel callback as contentSlot ties stopping the animation thread to this
        // popup.
        popup.contentSlot = new CalibrationCancelCallback(this, usesSDKActivity);
        this.dialog = popup;
        this.notifiedButton = (FloatingActionButton) usesSDKActivity.findViewById(R.id.calibration_notified_button);
        this.nonNotifiedButton = (FloatingActionButton) usesSDKActivity.findViewById(R.id.calibration_non_notified_button);
        this.notifiedButton.setVisibility(View.GONE);
        this.notifiedButton.setVisibility(View.GONE);
        CalibrationStartListener clickListener = new CalibrationStartListener(this, usesSDKActivity);
        this.notifiedButton.setOnClickListener(clickListener);
        this.nonNotifiedButton.setOnClickListener(clickListener);
        // Called last because it dereferences both buttons, the label and the dialog, which must
        // all exist by then.
        refreshStatus();
    }

    final void refreshStatus() {
        // Levels below 3 count as not yet calibrated. For example, level 2 with calibrationStarted
        // false shows nonNotifiedButton and hides notifiedButton, while level 3 hides both.
        boolean poor = this.activity.calibrationLevel < 3;
        this.notifiedButton.setVisibility(poor && calibrationStarted ? 0 : 8);
        this.nonNotifiedButton.setVisibility(poor && !calibrationStarted ? 0 : 8);
        this.ringView.state = this.activity.calibrationLevel;
        // Level 1 or below, including 0 and negative values, gets the low label. The message is
        // reset to the explanation so it replaces any earlier completion text.
        if (this.activity.calibrationLevel <= 1) {
            this.statusText.setText(R.string.calibration_low);
            this.statusText.setTextColor(-913051);
            this.statusText.setBackgroundTintList(ColorStateList.valueOf(435294565));
            this.dialog.setMessage(this.activity.getString(R.string.calibration_explaination));
            return;
        } else if (this.activity.calibrationLevel == 2) {
            this.statusText.setText(this.activity.getString(R.string.calibration_medium));
            this.statusText.setTextColor(-879855);
            this.statusText.setBackgroundTintList(ColorStateList.valueOf(-879827));
            this.dialog.setMessage(this.activity.getString(R.string.calibration_explaination));
            return;
        } else if (this.activity.calibrationLevel == 3) {
            this.statusText.setText(R.string.calibration_good);
            this.statusText.setTextColor(-15601014);
            this.statusText.setBackgroundTintList(ColorStateList.valueOf(420606602));
            this.dialog.setMessage(this.activity.getString(R.string.calibration_complete));
            return;
        } else {
            return;
        }
    }
}
