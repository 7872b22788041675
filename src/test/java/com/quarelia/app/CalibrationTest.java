package com.quarelia.app;

import static com.quarelia.app.AppStart.await;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Compass calibration: the service's magnetic accuracy drives the buttons, the popup and its animation. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

    @Test
    public void lowAccuracyShowsTheButtonWhosePopupAnimatesUntilAccuracy3ShowsDoneAndClosingStopsTheAnimation() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        CalibrationPanel panel = activity.calibrationPanel;
        assertEquals(View.GONE, panel.nonNotifiedButton.getVisibility());

        // message 4 from the service: low accuracy
        AppStart.service.onStatusChanged(1);
        idle();
        assertEquals(View.VISIBLE, panel.nonNotifiedButton.getVisibility());
        assertEquals(activity.getString(R.string.calibration_low), panel.statusText.getText().toString());

        panel.nonNotifiedButton.performClick();
        idle();
        assertEquals(activity.getString(R.string.calibration_title), activity.popupManager.titleView.getText().toString());
        assertEquals(View.GONE, panel.nonNotifiedButton.getVisibility());
        assertEquals(View.VISIBLE, panel.notifiedButton.getVisibility());
        ImageView animation = panel.ringView.imageView;
        await(() -> animation.getDrawable() instanceof BitmapDrawable);
        Thread animator = panel.ringView.loaderThread;

        AppStart.service.onStatusChanged(3);
        idle();
        assertEquals(View.GONE, panel.notifiedButton.getVisibility());
        assertEquals(activity.getString(R.string.calibration_good), panel.statusText.getText().toString());
        assertEquals(activity.getString(R.string.calibration_complete), activity.popupManager.messageView.getText().toString());
        await(() -> animation.getDrawable() != null
                && shadowOf(animation.getDrawable()).getCreatedFromResId() == R.drawable.calibration_done);

        activity.popupManager.verticalPositiveButton.performClick();
        idle();
        animator.join(2000);
        assertFalse(animator.isAlive());
        assertNull(panel.ringView.loaderThread);
        assertNull(activity.popupManager.currentPopup);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
