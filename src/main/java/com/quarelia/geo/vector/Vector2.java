/*
 * Mutable pair of doubles, used as a point, edge, axis or min-max interval.
 */
package com.quarelia.geo.vector;

public final class Vector2 {
    public double x;
    public double y;

    public Vector2(double d, double d2) {
        this.x = d;
        this.y = d2;
    }

    public final String toString() {
        return "Vector{x=" + this.x + ", y=" + this.y + '}';
    }
}
