package com.quarelia.app;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.quarelia.app.navin.AddPoiPopupFragment;
import com.quarelia.app.navin.BitmapCallback;

/**
 * Opens the add-POI popup after asking the map for a bitmap. The map's issue flag is cleared
 * first, and the category list is shown even when the popup container is null.
 */
final class AddPoiClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        AddPoiPopupFragment popup = activity.addPoiPopup;
        popup.mapIssueVisible = false;
        try {
            popup.worldMapView.map.bsu.a(new com.google.android.gms.maps.ai(new BitmapCallback(popup)));
        } catch (RemoteException e) {
            // Maps RemoteException is checked; it is rethrown as the library's unchecked
            // RuntimeRemoteException, so onClick keeps its signature.
            throw new RuntimeRemoteException(e);
        }
        popup.getActivity().getWindow().setSoftInputMode(32);
        if (popup.popupContainer != null) {
            popup.popupContainer.setVisibility(0);
        }
        popup.showMainCategories();
    }

    AddPoiClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
