/*
 * Carries one immutable reading of where the device sits on a route: the current and following
 * step, the step index, the polyline index reached, what is left of the step and of the whole
 * route, the snapped point and a bearing. Path builds each one, and DirectionsState keeps it as
 * currentStep.
 */
package com.quarelia.sdk.directions;

import android.location.Location;

public final class DirectionProgress {
    final Path path;
    public final Direction direction;
    public final Direction nextDirection;
    public final int directionIndex;
    public final int polylineIndex;
    public final double stepDistanceLeft;
    public final double stepDurationLeft;
    public final double remainingDistance;
    public final double remainingDuration;
    public final Location nearestPoint;
    public final float bearing;
    
    DirectionProgress(Path p, Direction dir, Direction nextDir, int i, int pi, double sdleft, double sdurleft, double remdis, double remdur, Location l, float f) {
        path = p;
        direction = dir;
        nextDirection = nextDir;
        directionIndex = i;
        polylineIndex = pi;
        stepDistanceLeft = sdleft;
        stepDurationLeft = sdurleft;
        remainingDistance = remdis;
        remainingDuration = remdur;
        nearestPoint = l;
        bearing = f;
    }

}
