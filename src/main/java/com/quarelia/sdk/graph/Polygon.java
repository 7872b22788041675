/*
 * Represents a closed ring of Locations with a point-in-polygon test and a distance to the nearest
 * edge. The constructors accept JSON objects with lat and lng, a Location array (the array is
 * copied), LatLng results and float pairs ordered longitude first. Area, Graph and SpatialIndex
 * all read points and vertexCount directly.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;

public class Polygon {

    /**
     * Equals points.length after each constructor; SpatialIndex.addArea reads it and skips
     * polygons below 3.
     */
    public int vertexCount;

    public Location[] points;

    public Polygon(){}

    public Polygon(JSONArray array) throws JSONException {
        vertexCount = array.length();
        points = new Location[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            JSONObject pointJson = array.getJSONObject(i);
            points[i] = LocationUtils.createFromLatLng(
                    pointJson.getDouble("lat"),
                    pointJson.getDouble("lng")
            );
        }
    }

    public Polygon(Location[] points) {
        vertexCount = points.length;
        // Arrays.copyOf copies the array only; the Location objects are shared with the caller.
        this.points = Arrays.copyOf(points, vertexCount);
    }

    public Polygon(GetGraphsInRadius.LatLng[] latLngs) {
        vertexCount = latLngs.length;
        this.points = new Location[vertexCount];
        for (int i = 0; i < latLngs.length; i++) {
            GetGraphsInRadius.LatLng latLng = latLngs[i];
            points[i] = LocationUtils.createFromLatLng(latLng.lat, latLng.lng);
        }
    }

    public Polygon(float[][] latLngs) {
        vertexCount = latLngs.length;
        this.points = new Location[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            float[] latLng = latLngs[i];
            // Each pair is [longitude, latitude], so index 1 is passed as latitude.
            points[i] = LocationUtils.createFromLatLng(latLng[1], latLng[0]);
        }
    }

    // computational part ----------------------------------------------------------------------------------------------

    public final boolean contains(Location point) {
        // Even-odd ray casting with longitude as x and latitude as y. Each edge that straddles the
        // point's longitude is tested by comparing the point's latitude with the edge's latitude
        // at that longitude, and each crossing toggles the result, so an odd count means inside.
        // The straddle test excludes edges whose endpoints share a longitude, so the division
        // never divides by zero.
        boolean contains = false;
        int count = points.length;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            Location p1 = points[j];
            Location p2 = points[i];
            if ((p2.getLongitude() > point.getLongitude()) != (p1.getLongitude() > point.getLongitude()) && (
                    point.getLatitude() < (p1.getLatitude() - p2.getLatitude()) * (point.getLongitude() - p2.getLongitude())
                            / (p1.getLongitude() - p2.getLongitude()) + p2.getLatitude()
                    )) {
                contains = !contains;
            }
        }
        return contains;
    }

    /**
     * The modulo closes the ring, so three points give segments 0-1, 1-2 and 2-0; an empty polygon
     * returns Float.MAX_VALUE.
     */
    public final float distanceTo(Location point) {
        int count = points.length;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < count;) {
            Location a = points[i++];
            Location b = points[i % count];
            float dist = (float) GeoUtils.distanceToSegment(point, a, b);
            if (dist < distance) {
                distance = dist;
            }
        }
        return distance;
    }
}
