package com.quarelia.app;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.quarelia.geo.GeoUtils;
import com.quarelia.sdk.geo.AngleMath;

// 카메라 변경 이벤트를 100ms 지연시켜 처리하는 추상 베이스.
// 각도 변화와 화면 크기 대비 이동 거리가 작으면 무시.
// 하위 클래스는 onDebouncedCameraChange()만 구현하면 됨.
abstract class CameraChangeDebouncer implements GoogleMap.OnCameraChangeListener, Runnable {
    final WorldMapView mapView;
    private LatLng lastTarget;
    private float lastZoom;
    private float lastBearing;
    private CameraPosition pendingCameraPosition;
    private Handler handler;
    private long lastUpdateTime;

    CameraChangeDebouncer(WorldMapView mapView) {
        this.mapView = mapView;
        this.handler = new Handler();
    }

    // 하위 클래스가 실제 카메라 변경 처리를 담당
    abstract void onDebouncedCameraChange();

    @Override
    public final synchronized void onCameraChange(CameraPosition cameraPosition) {
        long now = System.currentTimeMillis();
        // A change counts if the zoom moves more than 0.05 or the bearing more than 5 degrees;
        // otherwise the target must travel over 10% of the visible region's diagonal.
        if(!(Math.abs(cameraPosition.zoom - lastZoom) > 0.05) && !(AngleMath.angleDifference(cameraPosition.bearing, lastBearing) > 5.0F)) {
            VisibleRegion visibleRegion = mapView.googleMap.getProjection().getVisibleRegion();
            double distance = GeoUtils.distance(visibleRegion.farLeft, visibleRegion.nearRight);
            // For example, 30 m moved across a 200 m span gives 0.15, which passes.
            double distanceProportion = GeoUtils.distance(cameraPosition.target, lastTarget) / distance;
            if(!(distanceProportion > 0.1)) return;
        }
        lastUpdateTime = now;
        lastTarget = cameraPosition.target;
        lastZoom = cameraPosition.zoom;
        lastBearing = cameraPosition.bearing;
        pendingCameraPosition = cameraPosition;
        // Removing the queued run restarts the 100 ms wait, so a burst of accepted changes
        // triggers onDebouncedCameraChange once.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 100);
    }

    @Override
    public void run() {
        onDebouncedCameraChange();
    }
}
