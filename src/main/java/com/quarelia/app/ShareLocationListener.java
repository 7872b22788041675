/*
 * Turns shared-location results into UI. Coordinates become a share-location POI whose details
 * open after one second. A found POI opens at once. A friend token raises a yes/no popup that can
 * add the friend, and error text shows in a popup.
 */
package com.quarelia.app;

import android.location.Location;
import android.os.Handler;

import com.quarelia.sdk.poi.POI;

/**
 * Handles shared-location results. Every callback is dropped while shareBlocked is set, and
 * otherwise calls markLoginShown first.
 */
final class ShareLocationListener implements ShareLocationCallback {
    final UsesSDKActivity activity;

    @Override
    public final void onLocationResolved(Location location, String title) {
        if (activity.shareBlocked) {
            return;
        }
        UsesSDKActivity.markLoginShown(activity);
        // SharedTitledCoordinateRunnable builds the POI with the given title one second later, on
        // the calling thread's Looper.
        new Handler().postDelayed(new SharedTitledCoordinateRunnable(this, location, title), 1000);
    }

    @Override
    public final void onLocationUpdated(Location location) {
        if (activity.shareBlocked) {
            return;
        }
        UsesSDKActivity.markLoginShown(activity);
        // This uses the same one-second delay, but SharedCoordinateRunnable names the POI with the
        // pinned-location string.
        new Handler().postDelayed(new SharedCoordinateRunnable(this, location), 1000);
    }

    @Override
    public final void onPoiFound(POI poi) {
        if (activity.shareBlocked) {
            return;
        }
        UsesSDKActivity.markLoginShown(activity);
        activity.showPoiDetails(poi, true);
    }

    @Override
    public final void onStatus(String token) {
        if (activity.shareBlocked) {
            return;
        }
        UsesSDKActivity.markLoginShown(activity);
        PopupBuilder popup = activity.popupManager.createPopup()
                .setMessage(activity.getString(R.string.a_friend_shared_with_you_his_location))
                .setPositiveText(activity.getString(R.string.yes))
                .setNegativeText(activity.getString(R.string.no));
        // Only the positive button is wired. The token reaches AddFriendListener, which stores it.
        popup.positiveListener = new AddFriendListener(this, token);
        popup.show();
    }

    @Override
    public final void onError(String error) {
        if (activity.shareBlocked) {
            return;
        }
        UsesSDKActivity.markLoginShown(activity);
        // A null error still reaches markLoginShown but shows no popup.
        if (error == null) {
            return;
        }
        // The error text is put into the formatted failure message, and the popup has a single
        // got-it button.
        activity.popupManager.createPopup().setMessage(activity.getString(R.string.share_location_calculate_failed, error)).setPositiveText(activity.getString(R.string.got_it)).show();
    }

    ShareLocationListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
