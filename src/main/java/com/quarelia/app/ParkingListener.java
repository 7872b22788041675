/*
 * Handles the parking location picker. Closing only removes the search fragment. Selecting also
 * takes the map camera's target as the parking spot, on the user's current floor, and asks for
 * confirmation in a popup. The popup's positive button hands that spot to ParkingConfirmListener.
 */
package com.quarelia.app;

import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.quarelia.geo.DisplayUtils;
import com.quarelia.sdk.geo.LocationUtils;

final class ParkingListener implements LocationSelectListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClose() {
        activity.removeSearchFragment();
    }

    @Override
    public final void onSelect() {
        activity.removeSearchFragment();
        // The camera target is the point the map is centred on, so the spot is wherever the user
        // panned the map.
        LatLng coord = activity.worldMapView.googleMap.getCameraPosition().target;
        // The floor of the user's current location goes into the altitude, so currentLocation must
        // be non-null here.
        Location location = LocationUtils.createLocationWithAltitude(coord.latitude, coord.longitude,
                activity.currentLocation.getFloor());
        // A blank view, 1 pixel wide and 60 dp tall, becomes the popup's custom view and reserves
        // that height in it.
        View customView = new View(activity.getApplicationContext());
        customView.setLayoutParams(new FrameLayout.LayoutParams(1, DisplayUtils.dpToPx(60)));
        PopupBuilder popup = activity.popupManager.createPopup()
                .setTitle(activity.getString(R.string.popup_parking_title))
                .setMessage(activity.getString(R.string.popup_parking_text))
                .setIcon(activity.getDrawable(R.drawable.ic_navigate_to_parking_done))
                .setPositiveText(activity.getString(R.string.popup_parking_positive))
                .setNegativeText(activity.getString(R.string.popup_parking_negative))
                .setCustomView(customView)
                .setImageOnly();
        // The listener is attached before show(), with the location captured at selection time.
        popup.positiveListener = new ParkingConfirmListener(this, location);
        popup.show();
    }

    ParkingListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
