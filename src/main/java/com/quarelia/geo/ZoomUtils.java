/*
 * Finds the map zoom that fits LatLngBounds into a pixel width and height. Each axis is mapped to
 * a 0..1 fraction of the Mercator world, and zoom is log2(pixels / span / 256). The smaller of the
 * two zooms is used so both axes fit. Double.MIN_VALUE marks an axis with no usable span.
 */
package com.quarelia.geo;

import com.google.android.gms.maps.model.LatLngBounds;

public final class ZoomUtils {
    private static double lngZoom(double d, double d2, int i) {
        double lngToNormalized = lngToNormalized(d2);
        double lngToNormalized2 = lngToNormalized(d) - lngToNormalized;
        // Handles bounds that cross the antimeridian: with east 10 and west 170, the span is 0.528
        // - 0.972 = -0.444, and adding 1 gives 0.556.
        if (lngToNormalized2 < 0.0d) {
            lngToNormalized2 += 1.0d;
        }
        // For example, span 0.5 at width 512 gives log2(512 / 0.5 / 256) = log2(4) = 2.
        return lngToNormalized2 == 0.0d ? Double.MIN_VALUE : Math.log(((((double) i) / lngToNormalized2) / 256.0d)) / Math.log(2.0d);
    }

    public static double getZoomForBounds(LatLngBounds latLngBounds, int i, int i2) {
        double lngZoom = lngZoom(latLngBounds.northeast.longitude, latLngBounds.southwest.longitude, i);
        double latZoom = latZoom(latLngBounds.northeast.latitude, latLngBounds.southwest.latitude, i2);
        // Double.MIN_VALUE is the smallest positive double, not a negative. If both axes carry it,
        // latZoom's marker is returned.
        if (lngZoom == Double.MIN_VALUE) {
            return latZoom;
        }
        if (latZoom == Double.MIN_VALUE) {
            return lngZoom;
        }
        return Math.min(latZoom, lngZoom);
    }

    private static double latZoom(double d, double d2, int i) {
        double latToNormalized = latToNormalized(d);
        latToNormalized = latToNormalized(d2) - latToNormalized;
        // Mercator Y grows southward, so south minus north is positive for valid bounds; a zero or
        // inverted span gives the marker.
        return latToNormalized <= 0.0d ? Double.MIN_VALUE : Math.log(((((double) i) / latToNormalized) / 256.0d)) / Math.log(2.0d);
    }

    public static double clamp(double d, double d2, double d3) {
        return Math.min(Math.max(d, d2), d3);
    }

    private static double lngToNormalized(double d) {
        return clamp(lngToFraction(clamp(d, -180.0d, 180.0d)), 0.0d, 1.0d);
    }

    private static double latToNormalized(double d) {
        // The clamp keeps sin below 1 in size, so the log below stays finite.
        return clamp(latToMercatorY(clamp(d, -85.05112877980658d, 85.05112877980658d)), 0.0d, 1.0d);
    }

    private static double lngToFraction(double d) {
        return (d + 180.0d) / 360.0d;
    }

    private static double latToMercatorY(double d) {
        d = Math.sin((d * Math.PI) / 180.0d);
        // The equator gives 0.5 because log(1) is 0; northern latitudes give smaller values.
        return 0.5d - (Math.log((1.0d + d) / (1.0d - d)) / 12.566370614359172d);
    }
}
