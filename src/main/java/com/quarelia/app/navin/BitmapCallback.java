/*
 * Receives a Google Maps snapshot and shows the bitmap in the popup fragment's snapshotBackground
 * image view.
 */
package com.quarelia.app.navin;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

public final class BitmapCallback implements GoogleMap.SnapshotReadyCallback {
    final AddPoiPopupFragment fragment;

    public BitmapCallback(AddPoiPopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        fragment.snapshotBackground.setImageBitmap(bitmap);
    }
}
