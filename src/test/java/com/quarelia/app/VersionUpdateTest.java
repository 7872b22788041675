package com.quarelia.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import standin.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check at the main screen's start: a newer version on the server asks to update. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    @After
    public void restoreServer() {
        Main.OVERRIDES.delete();
    }

    @Test
    public void aNewerVersionAsksToUpdateUpdateOpensTheStorePageAndNoClosesTheApp() throws Exception {
        Files.write(Main.OVERRIDES.toPath(), "{\"versions\": {\"com.quarelia.app\": 98}}".getBytes());
        UsesSDKActivity activity = AppStart.mainScreen();
        PopupFragment popups = activity.popupManager;
        for (int i = 0; i < 200 && popups.currentPopup == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.new_version_message), popups.messageView.getText().toString());
        PopupBuilder prompt = popups.currentPopup;

        popups.horizontalPositiveButton.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.quarelia.app"), store.getData());
        // the prompt stays: neither the store nor the back key nor a tap beside it passes the check
        activity.onBackPressed();
        popups.coverView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(prompt, popups.currentPopup);
        assertEquals(View.VISIBLE, popups.containerView.getVisibility());
        assertFalse(activity.isFinishing());

        popups.horizontalNegativeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAVersionAboveTheAppsAsksToUpdate() {
        int[] asked = {0};
        VersionCheckListener check = new VersionCheckListener(() -> asked[0]++);
        check.onResult(200, "97");
        check.onResult(200, "new");
        check.onResult(404, "99");
        check.onError();
        assertEquals(0, asked[0]);
        check.onResult(200, " 98\n");
        assertEquals(1, asked[0]);
    }
}
