package com.quarelia.app;

import android.os.Handler;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.quarelia.geo.GeoUtils;
import com.quarelia.sdk.geo.AngleMath;

// 카메라 변경 이벤트를 100ms 지연시켜 처리하는 추상 베이스.
// 각도 변화와 화면 크기 대비 이동 거리가 작으면 무시.
// 하위 클래스는 onDebouncedCameraChange()만 구현하면 됨.
abstract class CameraChangeDebouncer implements com.google.android.gms.maps.d_2, Runnable {
    final WorldMapView mapView;
    private LatLng lastTarget;
    private float lastBearing;
    private float lastTilt;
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
    public final synchronized void b(CameraPosition cameraPosition) {
        long now = System.currentTimeMillis();
        // A change counts if it moves more than 0.05 from lastBearing or more than 5 from
        // lastTilt; otherwise the target must travel over 10% of the visible region's span.
        if(!(Math.abs(cameraPosition.btx - lastBearing) > 0.05) && !(AngleMath.angleDifference(cameraPosition.btz, lastTilt) > 5.0F)) {
            VisibleRegion visibleRegion = mapView.googleMap.DK().DO();
            double distance = GeoUtils.distanceBetween(visibleRegion.buK, visibleRegion.buJ);
            // For example, 30 m moved across a 200 m span gives 0.15, which passes.
            double distanceProportion = GeoUtils.distanceBetween(cameraPosition.btw, lastTarget) / distance;
            if(!(distanceProportion > 0.1)) return;
        }
        lastUpdateTime = now;
        lastTarget = cameraPosition.btw;
        lastBearing = cameraPosition.btx;
        lastTilt = cameraPosition.btz;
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
