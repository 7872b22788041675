/*
 * Runs a background loop that wakes every 20 ms and eases the camera of a MapCameraController
 * toward the user. Each tick first picks a bearing from the active directions, from the nearest
 * graph segment, or from the controller's own bearing. It then moves the displayed target through
 * animateToTarget and, under the controller's lock, the camera itself through moveCamera.
 * Position, zoom, tilt and bearing each close part of their gap per tick through limitStep, blend
 * and smoothAngle, and they jump outright when the points are far apart. Interrupting the thread
 * ends the loop.
 */
package com.quarelia.app;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.quarelia.geo.GeoUtils;
import com.quarelia.geo.ZoomUtils;
import com.quarelia.sdk.geo.AngleMath;
import com.quarelia.sdk.geo.model.Triple;
import com.quarelia.sdk.graph.Vertex;
import com.quarelia.sdk.graph.PathSnapper;

final class CameraFollowLoop implements Runnable {
    final MapCameraController mapController;

    CameraFollowLoop(MapCameraController mapController) {
        this.mapController = mapController;
    }

    /**
     * Moves current 5% of the way toward target along the heading between them, so repeated calls
     * ease in: a gap of 10 (in GeoUtils.distance units) becomes 9.5, then 9.025. A null current,
     * or a gap of 0.05 or less, returns target itself, so the easing ends instead of creeping on.
     */
    private static LatLng limitStep(LatLng current, LatLng target) {
        if (current == null) {
            return target;
        }
        double distance = GeoUtils.distance(current, target);
        double heading = GeoUtils.heading(current, target);
        if (distance <= 0.05) {
            return target;
        }
        return GeoUtils.offset(current, heading, distance * 0.05);
    }

    /**
     * Keeps 90% of from and adds 10% of to, so going from 10 toward 20 gives 11, then 11.9;
     * callers snap to the target themselves once it is close.
     */
    private static double blend(double from, double to) {
        return from * 0.9 + to * 0.1;
    }

    private static float blendFloat(float from, float to) {
        return (float) blend(from, to);
    }

    /**
     * Turns current toward target through AngleMath.interpolateAngle with factor 0.9, and returns
     * target exactly once the result is within 0.5 of it, so the angle settles rather than
     * approaching without end.
     */
    private static float smoothAngle(float current, float target) {
        float smoothed = (float) AngleMath.interpolateAngle(current, target, 0.9);
        if (AngleMath.angleDifference(smoothed, target) < 0.5) {
            return target;
        }
        return smoothed;
    }

    @Override
    public final void run() {
        // Each pass sleeps 20 ms first; an interrupt during that sleep is the only way out of the
        // loop.
        while (true) {
            float resolvedBearing;
            try {
                Thread.sleep(20L);
                // While no map is attached or the controller is paused, the tick does nothing and
                // the loop keeps polling.
                if (mapController.googleMap != null && !mapController.paused) {
                    MapCameraController mapController = this.mapController;
                    // NaN marks that no source has given a bearing yet.
                    resolvedBearing = Float.NaN;
                    resolve: {
                        if (mapController.directions != null) {
                            resolvedBearing = mapController.directions.bearing;
                            // keep the route bearing as it is while it stays close to the locked heading
                            if (mapController.headingLocked && AngleMath.angleDifference(resolvedBearing, mapController.heading) <= 60.0f) {
                                // Breaking out here also skips the fallback and the 45-degree
                                // shift below.
                                break resolve;
                            }
                        } else if (mapController.graph != null) {
                            // Without directions, the bearing comes from the graph segment nearest
                            // the last location, and only when the snapped point lies less than
                            // 1.0 from it; the bearing runs from the segment's second element to
                            // its third.
                            Triple snapToPath = PathSnapper.nearestSegment(mapController.lastLocation, mapController.graph, null);
                            if (snapToPath != null && com.quarelia.sdk.geo.GeoUtils.haversineDistance((Location) snapToPath.first, mapController.lastLocation) < 1.0d) {
                                resolvedBearing = (float) com.quarelia.sdk.geo.GeoUtils.initialBearing(((Vertex) snapToPath.second).getLocation(), ((Vertex) snapToPath.third).getLocation());
                            }
                        }
                        // For example, with a current bearing of 100 and a resolved 30, (100 - 30)
                        // / 45 is about 1.56 and rounds to 2, so the result is 30 + 90 = 120.
                        if (Float.isNaN(resolvedBearing)) {
                            resolvedBearing = mapController.bearing;
                        } else {
                            // shift by whole multiples of 45 degrees towards the current bearing
                            resolvedBearing += Math.round((mapController.bearing - resolvedBearing) / 45.0f) * 45.0f;
                        }
                    }
                    // Only with active directions does the resolved bearing become the heading the
                    // camera turns to, and only then is the target zoom recomputed; otherwise
                    // heading keeps its earlier value.
                    if (this.mapController.directions != null) {
                        this.mapController.heading = resolvedBearing;
                        this.mapController.targetZoom = this.mapController.computeTargetZoom();
                    }
                    if (this.mapController.userLatLng != null && !Double.isNaN(this.mapController.userLatLng.latitude) && !Double.isNaN(this.mapController.userLatLng.longitude)) {
                        // The displayed target is updated only when a callback is pending, the
                        // target is unset, it has drifted more than 1e-4 from the user, or the
                        // smoothed heading differs from the resolved bearing by more than 1e-4.
                        if (this.mapController.callbackPending || this.mapController.displayedTarget == null || GeoUtils.distance(this.mapController.displayedTarget, this.mapController.userLatLng) > 1.0E-4d || AngleMath.angleDifference(this.mapController.smoothedHeading, resolvedBearing) > 1.0E-4d) {
                            // If fitting both points on screen needs zoom 15 or less, they are far
                            // apart and the target jumps to the user; otherwise it eases there
                            // through limitStep.
                            this.mapController.displayedTarget = ZoomUtils.getZoomForBounds(LatLngBounds.builder().include(this.mapController.displayedTarget).include(this.mapController.userLatLng).build(), this.mapController.screenWidthDp, this.mapController.screenHeightDp) <= 15.0d ? this.mapController.userLatLng : limitStep(this.mapController.displayedTarget, this.mapController.userLatLng);
                            this.mapController.smoothedHeading = smoothAngle(this.mapController.smoothedHeading, resolvedBearing);
                            this.mapController.callbackPending = false;
                            this.mapController.animateToTarget(this.mapController.displayedTarget, this.mapController.smoothedHeading);
                        }
                        // Under the controller's lock, so that setSelectedPoi and onCameraMove cannot
                        // clear targetLocation in the middle of a tick.
                        synchronized (this.mapController) {
                            // While isRecentlyUpdated reports true, the camera is left alone for
                            // this tick.
                            if (!this.mapController.isRecentlyUpdated()) {
                                // A missing or NaN target location is reseeded from the stored
                                // cameraPosition, along with its bearing, tilt and zoom, so the
                                // easing starts from where the camera actually is.
                                if (this.mapController.targetLocation == null || Double.isNaN(this.mapController.targetLocation.latitude) || Double.isNaN(this.mapController.targetLocation.longitude)) {
                                    CameraPosition cameraPosition = this.mapController.cameraPosition;
                                    this.mapController.targetLocation = cameraPosition.target;
                                    this.mapController.cameraBearing = cameraPosition.bearing;
                                    this.mapController.cameraTilt = cameraPosition.tilt;
                                    this.mapController.cameraZoom = cameraPosition.zoom;
                                }
                                // A selected point takes priority over the user's position as the
                                // destination. A selected POI's zoom takes priority over the
                                // target zoom unless it is NaN.
                                LatLng latLng = this.mapController.selectedLatLng != null ? this.mapController.selectedLatLng : this.mapController.userLatLng;
                                float f = Float.isNaN(this.mapController.selectedPoiZoom) ? this.mapController.targetZoom : this.mapController.selectedPoiZoom;
                                // The position check measures against the user's location, not
                                // against latLng, and zoom, tilt and bearing use tolerances of
                                // 0.001.
                                boolean needsMove = this.mapController.movePending
                                        || GeoUtils.distance(this.mapController.targetLocation, this.mapController.userLatLng) > 1.0E-4d
                                        || Math.abs(this.mapController.cameraZoom - f) > 0.001d
                                        || Math.abs(this.mapController.cameraTilt - this.mapController.targetTilt) > 0.001d
                                        || AngleMath.angleDifference(this.mapController.cameraBearing, this.mapController.heading) > 0.001d;
                                if (needsMove) {
                                    double zoomForBounds = ZoomUtils.getZoomForBounds(LatLngBounds.builder().include(this.mapController.targetLocation).include(this.mapController.userLatLng).build(), this.mapController.screenWidthDp, this.mapController.screenHeightDp);
                                    // Below zoom 12 the two points are too far apart to ease, so
                                    // position and zoom jump straight to the destination.
                                    if (zoomForBounds < 12.0d) {
                                        this.mapController.targetLocation = latLng;
                                        this.mapController.cameraZoom = f;
                                    } else {
                                        double d;
                                        // When getZoomForBounds returns Double.MIN_VALUE, the
                                        // destination zoom f is used as it is; otherwise the
                                        // fitted zoom is clamped with bounds 2 and f.
                                        if (zoomForBounds == Double.MIN_VALUE) {
                                            d = f;
                                        } else {
                                            d = ZoomUtils.clamp(zoomForBounds, 2.0d, (double) f);
                                        }
                                        this.mapController.targetLocation = limitStep(this.mapController.targetLocation, latLng);
                                        // Zoom closes 10% of its gap per tick and snaps once it is
                                        // within 0.1: going from 15 toward 17 it reads 15.2, then
                                        // 15.38, and so on.
                                        this.mapController.cameraZoom = blendFloat(this.mapController.cameraZoom, (float) d);
                                        if (Math.abs(((float) d) - this.mapController.cameraZoom) < 0.1d) {
                                            this.mapController.cameraZoom = (float) d;
                                        }
                                    }
                                    MapCameraController mapController2 = this.mapController;
                                    mapController2.cameraTilt = blendFloat(mapController2.cameraTilt, this.mapController.targetTilt);
                                    this.mapController.cameraBearing = smoothAngle(this.mapController.cameraBearing, this.mapController.heading);
                                    // With movePending cleared, the next tick moves the camera
                                    // again only if some value still differs.
                                    this.mapController.movePending = false;
                                    this.mapController.moveCamera(this.mapController.targetLocation, this.mapController.cameraBearing, this.mapController.cameraTilt, this.mapController.cameraZoom);
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException ignored) {
                return;
            }
        }
    }
}
