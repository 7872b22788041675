/*
 * Drives the Google Map camera for the user's location, a selected POI and active directions.
 * updateLocation, setSelectedPoi and setDirections update shared state, and computeTargetZoom
 * turns that state into a zoom level. Camera moves are posted to one Handler as
 * CameraMoveRunnable, and target callbacks go through a second Handler. A user gesture sets
 * lastMoveTime, and isRecentlyUpdated then holds off automatic moves and zoom changes until
 * onCameraIdle runs or, while directions are set, for ten seconds. googleMap must be assigned
 * before updateLocation, setDirections or setSelectedPoi is called, because they read it without a
 * null check.
 */
package com.quarelia.app;

import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.quarelia.geo.GeoUtils;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.directions.DirectionProgress;
import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.poi.POI;

public final class MapCameraController {
    /**
     * Never assigned in this class; until it is set, moveCamera only records movePending.
     */
    GoogleMap googleMap;
    NavinLocation lastLocation;
    CameraPosition cameraPosition;
    DirectionProgress directions;
    float bearing;
    /**
     * Time of the last user camera move in milliseconds; 0 means no user hold is in effect.
     */
    long lastMoveTime = 0;
    /**
     * Set when a target callback arrives before the listener and map exist. Neither this flag nor
     * movePending is cleared in this class.
     */
    boolean callbackPending = false;
    boolean movePending = false;
    private POI selectedPoi = null;
    LatLng selectedLatLng = null;
    /**
     * NaN whenever no POI is selected; otherwise it holds the zoom chosen for the selected POI.
     */
    float selectedPoiZoom = Float.NaN;
    private boolean cameraReady = false;
    /**
     * True until the first fix that is not near (0,0) is accepted. While it is true, updateTarget
     * may still move the camera.
     */
    boolean awaitingLocation = true;
    private boolean indoor = false;
    private boolean isCampus = false;
    boolean headingLocked = false;
    boolean paused = false;
    Graph graph = null;
    private final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    /**
     * Screen size converted to dp; for example, 1080 px wide at density 3.0 gives 360.
     */
    final int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
    final int screenHeightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
    private Runnable followRunnable = new CameraFollowLoop(this);
    LatLng targetLocation;
    LatLng displayedTarget;
    LatLng userLatLng;
    float cameraZoom;
    float heading;
    float targetTilt;
    float smoothedHeading;
    float cameraTilt;
    float cameraBearing;
    float targetBearing;
    float targetZoom;
    PositionCallback listener;
    private Handler cameraHandler;
    private Handler callbackHandler;
    private Thread followThread;

    MapCameraController(LatLng latLng, PositionCallback positionCallback) {
        this.cameraReady = false;
        this.targetLocation = latLng;
        this.displayedTarget = latLng;
        // userLatLng stays null until the first fix, so the follow loop leaves the start (IP) camera alone.
        this.cameraZoom = 0.0f;
        this.heading = 0.0f;
        this.targetTilt = 0.0f;
        this.cameraTilt = 0.0f;
        this.cameraBearing = 0.0f;
        this.targetBearing = 18.0f;
        this.targetZoom = 18.0f;
        this.listener = positionCallback;
        this.cameraHandler = new Handler();
        this.callbackHandler = new Handler();
        // googleMap is still null at this point, so this call only sets movePending and posts no
        // move.
        moveCamera(latLng, 0.0f, 0.0f, 18.0f);
        // The follow thread is started last, after every field it may read has been set.
        this.followThread = new Thread(this.followRunnable);
        this.followThread.start();
    }

    /**
     * With no directions, any nonzero lastMoveTime holds until onCameraIdle resets it. Otherwise
     * the hold lasts ten seconds: a move at time t gives true until t+10000 ms, and lastMoveTime 0
     * gives false.
     */
    final boolean isRecentlyUpdated() {
        if (this.directions == null && this.lastMoveTime != 0) {
            return true;
        }
        return this.lastMoveTime + 10000 > System.currentTimeMillis();
    }

    /**
     * Dropping targetLocation means a user gesture discards any pending explicit target.
     */
    public final synchronized void onCameraMove() {
        this.targetLocation = null;
        this.lastMoveTime = System.currentTimeMillis();
        this.cameraPosition = this.googleMap.getCameraPosition();
    }

    public final void onCameraIdle() {
        // Idle ends the hold. Zoom is then recomputed for a selected POI, or when the position's
        // zoom is at most 17.
        this.lastMoveTime = 0;
        if (this.cameraPosition != null) {
            this.heading = this.cameraPosition.bearing;
            this.targetZoom = this.cameraPosition.zoom;
        }
        if (this.selectedPoi != null) {
            this.selectedPoiZoom = computeTargetZoom();
        } else if (this.cameraPosition != null && this.cameraPosition.zoom <= 17.0f) {
            this.targetZoom = computeTargetZoom();
        }
    }

    /**
     * A selected POI takes priority over directions, and directions over plain location. For
     * example, an outdoor campus POI gives 19, directions indoors give 21, and an indoor location
     * with no POI and no directions gives 20.
     */
    final int computeTargetZoom() {
        if (this.selectedPoi != null) {
            if (this.selectedPoi.isOutdoor()) {
                return this.selectedPoi.isCampus() ? 19 : 18;
            }
            return 20;
        } else if (this.directions != null) {
            return this.indoor ? 21 : this.isCampus ? 20 : 19;
        } else if (this.indoor) {
            return 20;
        } else {
            return this.isCampus ? 19 : 18;
        }
    }

    /**
     * Removing pending callbacks first means only the latest target is delivered.
     */
    final synchronized void animateToTarget(LatLng latLng, float zoom) {
        this.callbackHandler.removeCallbacksAndMessages(null);
        this.callbackHandler.post(new CameraCallbackRunnable(this, latLng, zoom));
    }

    /**
     * A deferred move keeps none of its arguments, only movePending. Otherwise, earlier queued
     * moves are dropped so that only the newest one runs.
     */
    final synchronized void moveCamera(LatLng latLng, float zoom, float tilt, float bearing) {
        if (isRecentlyUpdated() || this.googleMap == null) {
            this.movePending = true;
        } else {
            this.cameraHandler.removeCallbacksAndMessages(null);
            this.cameraHandler.post(new CameraMoveRunnable(this, latLng, zoom, tilt, bearing));
        }
    }

    public final void updateLocation(NavinLocation navinLocation) {
        if (navinLocation != null) {
            LatLng latLng = GeoUtils.locationToLatLng(navinLocation);
            // Fixes within 0.0001 degrees of (0,0) are ignored only before the first accepted fix.
            // For example, (0.00005, -0.00003) is dropped while awaitingLocation is true but
            // accepted after that.
            if (!(this.awaitingLocation && Math.abs(latLng.latitude) < 0.0001d && Math.abs(latLng.longitude) < 0.0001d)) {
                this.awaitingLocation = false;
                this.userLatLng = latLng;
                this.cameraPosition = this.googleMap.getCameraPosition();
                this.lastLocation = navinLocation;
                this.graph = navinLocation.graph;
                this.indoor = navinLocation.isIndoor();
                // The place counts as a campus when the graph type is 101 or 102; a null graph
                // never counts.
                this.isCampus = this.graph != null && (this.graph.type == 101 || this.graph.type == 102);
                // The zoom target follows the fix only when no user hold is active.
                if (!isRecentlyUpdated()) {
                    this.targetZoom = computeTargetZoom();
                }
            }
        }
    }

    public final void setDirections(DirectionProgress directionProgress) {
        this.directions = directionProgress;
        // A null directionProgress is accepted and clears directions, which ends the ten-second
        // expiry of user holds.
        this.cameraPosition = this.googleMap.getCameraPosition();
    }

    public final synchronized void setSelectedPoi(POI poi, boolean autoZoom) {
        this.cameraPosition = this.googleMap.getCameraPosition();
        if (poi == null) {
            // Deselecting reuses onCameraMove, which the same thread can re-enter under the
            // monitor it already holds. This starts a user hold and clears targetLocation before
            // the POI fields are reset.
            onCameraMove();
            this.selectedPoiZoom = Float.NaN;
            this.selectedLatLng = null;
            this.selectedPoi = null;
        } else {
            this.selectedPoi = poi;
            // Selecting a POI ends any user hold so the camera can act on it.
            this.lastMoveTime = 0;
            if (autoZoom) {
                // selectedPoi is assigned before this call, so the POI rules apply; for example,
                // an indoor POI gives 20.
                this.selectedPoiZoom = computeTargetZoom();
            } else {
                this.selectedPoiZoom = this.cameraPosition.zoom;
            }
            this.selectedLatLng = GeoUtils.locationToLatLng(this.selectedPoi.getLocation());
            this.targetLocation = null;
        }
    }

    public final void updateTarget(LatLng latLng) {
        // Only takes effect before the first fix. The 12 in the last argument is applied as the
        // map zoom by CameraMoveRunnable.
        if (this.awaitingLocation) {
            this.targetLocation = latLng;
            this.cameraZoom = 0.0f;
            this.cameraTilt = 0.0f;
            this.targetBearing = 12.0f;
            moveCamera(this.targetLocation, this.cameraZoom, this.cameraTilt, this.targetBearing);
        }
    }
}
