/*
 * Represents one step of a route. Distances, text and mode strings are kept as given, while
 * coordinate arrays become Location objects only when first requested and are then cached in the
 * underscore fields. Path reads the start and end locations and polylines to snap the device onto
 * a step. DirectionsManager uses isDestination and the end location's rounded altitude to detect
 * arrival.
 */
package com.quarelia.sdk.directions;

import android.location.Location;

public class Direction {
    private final double distance;
    private final double duration;
    private final String type;
    private final String html;
    private final String text;
    private final double[] startLocation;
    private final double[] endLocation;
    private final double[][] polyline;
    private final String windDirection;
    private final int floor;
    private final String side;
    private final String travelMode;
    private final String tts;

    /**
     * Each getter fills one of these on its first call and returns that same object later, so a
     * change a caller makes to a returned array is seen by every later caller.
     */
    private String[] _splicedText;
    private Location _startLocation;
    private Location _endLocation;
    private Location[] _polyline;

    private Direction(double distance, double duration, String type, String html, String text, double[] startLocation, double[] endLocation, double[][] polyline, String windDirection, int floor, String side, String travelMode, String tts) {
        this.distance = distance;
        this.duration = duration;
        this.type = type;
        this.html = html;
        this.text = text;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.polyline = polyline;
        this.windDirection = windDirection;
        this.floor = floor;
        this.side = side;
        this.travelMode = travelMode;
        this.tts = tts;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public Location getEndLocation() {
        if (_endLocation == null) {
            _endLocation = Path.floatArrayToLocation(endLocation);
        }
        return _endLocation;
    }

    public int getFloor() {
        return floor;
    }

    public String getHtml() {
        return html;
    }

    /**
     * Every point goes through Path.floatArrayToLocation, so two-element points get no altitude
     * and three-element points carry their third value as altitude.
     */
    public Location[] getPolyline() {
        if (_polyline == null) {
            _polyline = new Location[polyline.length];
            for (int i = 0; i < polyline.length; ++i) {
                _polyline[i] = Path.floatArrayToLocation(polyline[i]);
            }
        }
        return _polyline;
    }

    public String getSide() {
        return side;
    }

    /**
     * Splits on newlines only once; for example "Turn left\nWalk 20" gives two entries, and
     * String.split drops trailing empty entries.
     */
    public String[] getSplicedText() {
        if (_splicedText != null) {
            return _splicedText;
        }

        _splicedText = text.split("\n");
        return _splicedText;
    }

    public Location getStartLocation() {
        if (_startLocation == null) {
            _startLocation = Path.floatArrayToLocation(startLocation);
        }
        return _startLocation;
    }

    public String getText() {
        return text;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public String getTts() {
        return tts;
    }

    public String getType() {
        return type;
    }

    public String getWindDirection() {
        return windDirection;
    }

    /**
     * This is a prefix match, so any type beginning with "destination" counts, while isGetInside
     * and shouldTellDistance need the exact type.
     */
    public boolean isDestination() {
        return type.startsWith("destination");
    }

    /**
     * The constant is on the left, so a null travel mode yields false here and in the two walking
     * checks.
     */
    public boolean isDriving() {
        return "driving-car".equals(travelMode);
    }

    public boolean isExit() {
        return type.startsWith("exit");
    }

    public boolean isGetInside() {
        return type.equals("go-indoor");
    }

    public boolean isWalkingIndoor() {
        return "walking-indoor".equals(travelMode);
    }

    public boolean isWalkingOutdoor() {
        return "walking-outdoor".equals(travelMode);
    }

    public boolean shouldTellDistance() {
        return !type.equals("go");
    }
}
