/*
 * Holds one route as an ordered array of steps plus an overview line, bounds and summary, and
 * turns a device location into a DirectionProgress. getNextDirection first snaps the location onto
 * the line through every step's end location to pick a step. It then snaps again inside that
 * step's polyline to measure what is left. getFirstDirection and getLastDirection build the
 * progress for the route's start and end without snapping.
 */
package com.quarelia.sdk.directions;

import android.location.Location;

import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.graph.PathSnapper;

public class Path {
    private final double[] bounds;
    private final Direction[] directions;
    private final double[][] overview;
    private final String summary;

    private Location _directionLocations[];
    private Location _overview[];
    private BoundaryBox _boundaryBox;

    private Path(double[] bounds, Direction[] directions, double[][] overview, String summary) {
        this.bounds = bounds;
        this.directions = directions;
        this.overview = overview;
        this.summary = summary;
    }

    /**
     * Two values become a latitude and longitude with the altitude cleared. Any other length uses
     * the third value as altitude, which DirectionsManager compares with a floor number after
     * rounding.
     */
    static Location floatArrayToLocation(double floatArray[]) {
        if (floatArray.length == 2) {
            return LocationUtils.clearAltitude(LocationUtils.createFromLatLng(floatArray[0], floatArray[1]));
        } else {
            return LocationUtils.createLocationWithAltitude(floatArray[0], floatArray[1], floatArray[2]);
        }
    }

    public BoundaryBox getBoundaryBox() {
        if (_boundaryBox == null) {
            // The first pair of bounds values goes into min and the second pair into max.
            _boundaryBox = new BoundaryBox(this, LocationUtils.createFromLatLng(bounds[0], bounds[1]), LocationUtils.createFromLatLng(bounds[2], bounds[3]));
        }
        return _boundaryBox;
    }

    public Direction[] getDirections() {
        return directions;
    }

    public DirectionProgress getFirstDirection() {
        double remDistance = 0.0,
                remDuration = 0.0;
        for (Direction dir : directions) {
            remDistance += dir.getDistance();
            remDuration += dir.getDuration();
        }
        // The bearing comes from the first two points of step 0, or of step 1 when step 0 has
        // fewer than two points. The remaining totals cover every step.
        Location locations[] = directions[0].getPolyline();
        if (locations.length < 2) {
            locations = directions[1].getPolyline();
        }
        float directionBearing = (float) GeoUtils.initialBearing(locations[0], locations[1]);

        return new DirectionProgress(this, directions[0], directions.length > 1 ? directions[1] : null, 0, 0, 0, 0, remDistance, remDuration, directions[0].getStartLocation(), directionBearing);
    }

    public DirectionProgress getLastDirection() {
        Direction lastDirection = directions[directions.length - 1];
        Location polyline[] = lastDirection.getPolyline();
        if (polyline.length < 2) {
            polyline = directions[directions.length - 2].getPolyline();
        }
        int len = polyline.length;
        float directionBearing = (float) GeoUtils.initialBearing(polyline[len - 2], polyline[len - 1]);

        return new DirectionProgress(this, lastDirection, null, directions.length - 1, 0, 0, 0, 0, 0, lastDirection.getEndLocation(), directionBearing);
    }

    public DirectionProgress getNextDirection(Location loc) {
        // End locations of all steps are cached once; they form the coarse line that is snapped
        // against below.
        if (_directionLocations == null) {
            _directionLocations = new Location[directions.length];
            for (int i = 0; i < directions.length; ++i) {
                _directionLocations[i] = directions[i].getEndLocation();
            }
        }

        Object[] nearestPoints = PathSnapper.nearestSegmentIndices(loc, _directionLocations);
        if (nearestPoints == null) {
            return null;
        }
        // The larger of the two segment indices is the segment's end point, and that point's step
        // is taken as the current one.
        int min = Math.max((Integer) nearestPoints[1], (Integer) nearestPoints[2]);
        Direction direction = directions[min];
        Direction nextDirection = (min + 1 < directions.length) ? directions[min + 1] : null;
        Location points[] = direction.getPolyline();
        // Polylines of two points or fewer skip the fine snap and use the coarse result.
        Object[] nearest = (points == null || points.length <= 2) ? null : PathSnapper.nearestSegmentIndices(loc, points);

        Location nearestPoint;
        float vincentyDistance, segmentDistance, pathDistance = 0.0f;
        int nearestPointIndex = 0;

        // In the coarse case, the step's length is the first vincentyInverse value between its
        // start and end, and the part left is measured from its end back to the snapped point.
        if (nearest == null) {
            nearestPoint = (Location) nearestPoints[0];
            Location endLocation = direction.getEndLocation();

            double inverse[] = GeoUtils.vincentyInverse(direction.getStartLocation(), endLocation);
            pathDistance = (float) inverse[0];
            vincentyDistance = (float) inverse[1];

            double[] inverse2 = GeoUtils.vincentyInverse(endLocation, nearestPoint);
            segmentDistance = (float) inverse2[0];

        } else {
            nearestPoint = (Location) nearest[0];
            int len = Math.max((Integer) nearest[1], (Integer) nearest[2]);
            double inverse[] = GeoUtils.vincentyInverse(nearestPoint, points[len]);
            vincentyDistance = (float) inverse[1];
            segmentDistance = (float) inverse[0];

            // Sums the haversine lengths of all segments, and also adds those from index len on to
            // what is left. For example, segment lengths 10, 20 and 30 with the device 5 before
            // point 2 give len 2 and 5 + 30 = 35 left of 60, so a 120-long step has 70 left.
            for (int i = 0; i < points.length - 1; ++i) {
                float dist = (float) GeoUtils.haversineDistance(points[i], points[i + 1]);
                pathDistance += dist;
                if (i >= len) {
                    segmentDistance += dist;
                }
            }
            nearestPointIndex = len;
        }

        // The share left scales the step's own distance and duration, and every later step is
        // added in full for the route totals.
        double percentLeft = segmentDistance / pathDistance;
        double stepDistanceLeft = percentLeft * direction.getDistance();
        double stepDurationLeft = percentLeft * direction.getDuration();

        double remDistance = stepDistanceLeft,
                remDuration = stepDurationLeft;
        for (int x = min + 1; x < directions.length; ++x) {
            remDistance += directions[x].getDistance();
            remDuration += directions[x].getDuration();
        }

        // The second vincentyInverse value goes into the progress's bearing field; the polyline
        // index is 0 in the coarse case.
        return new DirectionProgress(this, direction, nextDirection, min, nearestPointIndex, stepDistanceLeft, stepDurationLeft, remDistance, remDuration, nearestPoint, vincentyDistance);
    }

    public Location[] getOverview() {
        if (_overview == null) {
            _overview = new Location[overview.length];
            for (int i = 0; i < _overview.length; ++i) {
                _overview[i] = floatArrayToLocation(overview[i]);
            }
        }
        return _overview;
    }

    public String getSummary() {
        return summary;
    }

}
