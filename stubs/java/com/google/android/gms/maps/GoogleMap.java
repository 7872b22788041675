/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. This map draws nothing: it keeps the camera, the
 * listeners and what is added or removed (markers, polylines, circles, tile overlays) as state.
 * A camera move calls the camera listeners at once, in the order move, change, idle, and asks
 * each tile overlay's TileProvider for the tiles in view; taps and long presses on the MapView
 * reach the marker and map click listeners. Projection and VisibleRegion come from the camera and
 * the view's size (see Projection).
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    /**
     * How far from a marker's position, in dp, a tap still hits it.
     */
    private static final float MARKER_TOUCH_RADIUS_DP = 24.0f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    @Deprecated
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new CopyOnWriteArrayList<>();
    private final List<TileOverlay> tileOverlays = new CopyOnWriteArrayList<>();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0.0f, 0.0f);
    private MapStyleOptions mapStyle;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled = false;
    private boolean buildingsEnabled = true;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnPoiClickListener poiClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The zoom is kept between 2 and 21, as on the real map.
     */
    public final void moveCamera(CameraUpdate update) {
        CameraPosition position = update.position;
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)), position.tilt, position.bearing);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
        for (TileOverlay overlay : tileOverlays) {
            overlay.loadTilesInView();
        }
    }

    public final Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, this, tileOverlays);
        tileOverlays.add(overlay);
        overlay.loadTilesInView();
        return overlay;
    }

    /**
     * Removes every marker, polyline, circle and tile overlay; the listeners stay.
     */
    public final void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        tileOverlays.clear();
    }

    /**
     * The style is kept but not drawn.
     */
    public final boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public final boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    @Deprecated
    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /**
     * The stand-in's map has no points of interest of its own, so this listener is never called.
     */
    public final void setOnPoiClickListener(OnPoiClickListener listener) {
        poiClickListener = listener;
    }

    /**
     * Hands over, on the main thread, a bitmap of the map view as it draws itself.
     */
    public final void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * A tap hits the visible marker nearest to it within 24 dp, the highest zIndex winning. The
     * marker click listener gets it first; unless it returns true, the info window opens and the
     * camera centres on the marker. A tap that hits no marker goes to the map click listener.
     */
    final void onTap(float x, float y) {
        Projection projection = getProjection();
        float radius = MARKER_TOUCH_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && Math.hypot(point.x - x, point.y - y) <= radius
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
                CameraPosition position = camera;
                moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(hit.getPosition(), position.zoom, position.tilt, position.bearing)));
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreen(x, y));
        }
    }

    final void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreen(x, y));
        }
    }

    /**
     * Drags the map by the given pixels, as a finger scrolling it would.
     */
    final void scrollBy(float dx, float dy) {
        CameraPosition position = camera;
        LatLng target = getProjection().fromScreen(view.getWidth() / 2.0 + dx, view.getHeight() / 2.0 + dy);
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, position.zoom, position.tilt, position.bearing)));
    }

    // Not in the real SDK: what the map holds, for the app's tests to read.

    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public final List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }
}
