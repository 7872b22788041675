/*
 * Routes each SDK navigation-service callback into fields and views of UsesSDKActivity. Locations
 * update the current location, floor picker, map marker and search screen. Floor events raise a
 * yes/no confirmation popup. Calibration status, heading sensitivity, map mode and walking state
 * update the matching widgets. Most view references are checked for null before use.
 */
package com.quarelia.app;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.NavinServiceListener;
import com.quarelia.sdk.poi.POI;

/**
 * Applies SDK location and sensor events to the activity. firstLocation makes attachShareLocationListener
 * run once, on the first non-null location.
 */
final class LocationUpdateListener implements NavinServiceListener {
    final UsesSDKActivity activity;
    private boolean firstLocation;

    @Override
    public final void onLocationIndoor(NavinLocation location, int magneticAccuracy) {
        // An indoor update first refreshes indoor handling and the calibration status. It then
        // reuses onLocation for a non-null location, so the same first-location and source
        // filtering applies.
        activity.handleIndoorLocation();
        onStatusChanged(magneticAccuracy);
        if (location != null) {
            onLocation(location);
        }
    }

    @Override
    public final void onLocation(NavinLocation location) {
        // A null location returns before the first-location check, so a null never uses up the
        // one-time attach.
        if (location == null) return;
        if (firstLocation) {
            firstLocation = false;
            activity.attachShareLocationListener();
        }
        // Locations from source 14 are not applied
        if (location.source == 14) return;

        // Only locations that pass the source filter become the activity's current location.
        activity.currentLocation = location;
        if (activity.floorsFragment != null) {
            // The pending map redraw flag is cleared only when the floors fragment exists.
            if (activity.worldMapView != null && activity.worldMapView.pendingRedraw) {
                activity.worldMapView.pendingRedraw = false;
            }
            activity.floorsFragment.onLocationChanged(location);
        }

        // The marker moves here only when location following is off.
        if (activity.worldMapView != null && !activity.locationFollowing) {
            activity.worldMapView.updateLocation(activity.currentLocation);
        }
        if (activity.searchScreen != null) {
            activity.searchScreen.location = location;
        }
    }

    @Override
    public final void onEvent(int floor, String floorName) {
        // An event whose floor is Integer.MIN_VALUE is ignored and shows no popup.
        if (floor == Integer.MIN_VALUE) return;
        // Any floor suggestion still open from an earlier event is dismissed first, so this path
        // never stacks two of them.
        if (activity.pendingDialog != null) {
            activity.pendingDialog.dismiss();
            activity.pendingDialog = null;
        }

        PopupBuilder popup = activity.popupManager.createPopup()
                .setMessage(activity.getString(R.string.suggest_floor_message, floorName))
                .setPositiveText(activity.getString(R.string.yes))
                .setNegativeText(activity.getString(R.string.no));
        // Only the positive button gets a listener. FloorConfirmListener sends the suggested floor
        // when it is pressed.
        popup.positiveListener = new FloorConfirmListener(this, floor);
        // The dialog that show() returns is kept, so the next floor event can dismiss it.
        activity.pendingDialog = popup.show();
    }

    @Override
    public final void onPoi(POI poi) {
        activity.showPoiPopup(poi);
    }

    /**
     * Synchronized, so updates on different threads set calibrationLevel and refresh the panel one
     * at a time.
     */
    @Override
    public final synchronized void onStatusChanged(int status) {
        activity.calibrationLevel = status;
        if (activity.calibrationPanel != null) {
            activity.calibrationPanel.refreshStatus();
        }
    }

    @Override
    public final void onStateToggled(boolean enabled) {
        activity.checkLocationServices();
    }

    @Override
    public final void onSensitivityChanged(float sensitivity) {
        if (activity.worldMapView != null) {
            activity.worldMapView.setMarkerHeading(sensitivity);
        }
    }

    @Override
    public final void onLevelChanged(int level) {
        activity.onMapModeChanged(level);
    }

    @Override
    public final void onCountChanged(int count) {
        activity.walkingState = count;
        if (activity.worldMapView != null) {
            activity.worldMapView.setWalkingState(count);
        }
        // A count of 1 means walking: the label turns red and the loading panel hides at once. Any
        // other count shows "Not Walking" in blue and shows the panel, then hides it again after
        // 3000 ms.
        if (count == 1) {
            if (activity.walkingText != null) {
                activity.walkingText.setText("Is Walking");
                activity.walkingText.setTextColor(Color.RED);
            }
            if (activity.loadingPanel != null) {
                activity.loadingPanel.setVisibility(View.GONE);
            }
        } else {
            if (activity.walkingText != null) {
                activity.walkingText.setText("Not Walking");
                activity.walkingText.setTextColor(Color.BLUE);
            }
            if (activity.loadingPanel != null) {
                activity.loadingPanel.setVisibility(View.VISIBLE);
                // The no-argument Handler binds to the calling thread's Looper, so this branch
                // needs a thread that has a Looper.
                new Handler().postDelayed(new HideWalkingRunnable(this), 3000);
            }
        }
    }

    LocationUpdateListener(UsesSDKActivity activity) {
        this.activity = activity;
        this.firstLocation = true;
    }
}
