/*
 * Builds android Location objects in layers: createFromLatLng sets coordinates with an empty
 * provider, createLocationWithAltitude adds altitude, createLocation adds accuracy and
 * createTimedLocation adds a time. It also parses comma-separated coordinate strings, coarsens
 * accuracy values, formats locations as text, and reads a floor level either from a NavinLocation
 * or from the rounded altitude, where a NaN altitude, as set by clearAltitude, counts as absent.
 */
package com.quarelia.sdk.geo;

import android.location.Location;

import com.quarelia.sdk.NavinLocation;

public final class LocationUtils {

	public static Location clearAltitude(Location loc) {
		loc.setAltitude(Double.NaN);
		return loc;
	}

	public static Location createLocation(double lat, double lon, double altitude, float accuracy) {
		Location loc = createLocationWithAltitude(lat, lon, altitude);
		loc.setAccuracy(accuracy);
		return loc;
	}

	public static Location createTimedLocation(double lat, double lon, double altitude, float accuracy, long time) {
		Location loc = createLocation(lat, lon, altitude, accuracy);
		loc.setTime(time);
		return loc;
	}

	public static Location createLocationWithAltitude(double lat, double lon, double altitude) {
		Location loc = createFromLatLng(lat, lon);
		loc.setAltitude(altitude);
		return loc;
	}

	public static Location parseLocation(String locationString) {
		// The pattern splits on a comma with at most one space on either side; parts are parsed as
		// float first, so coordinates keep only float precision, and any count other than two or
		// three parts returns null.
		String[] array = locationString.split(" ?, ?");

		if (array.length == 2) {
			float lat = Float.parseFloat(array[0].trim());
			float lon = Float.parseFloat(array[1].trim());
			return createFromLatLng(lat, lon);
		}
		if (array.length == 3) {
			float lat = Float.parseFloat(array[0].trim());
			float lon = Float.parseFloat(array[1].trim());
			float altitude = Float.parseFloat(array[2].trim());
			return createLocationWithAltitude(lat, lon, altitude);
		}
		return null;
	}

	public static Location createFromLatLng(double lat, double lon) {
		Location loc = new Location("");
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		return loc;
	}

	/**
	 * Values under 4 become 0, under 20 round to the nearest whole number, and larger ones floor
	 * to a step of 10, 100 or 1000; for example 157.8 gives 150 and 1234 gives 1000.
	 */
	public static long roundAccuracy(double accuracy) {
		double step;
		if (accuracy < 4)
			return 0;
		if (accuracy < 20)
			return Math.round(accuracy);
		else if (accuracy < 200)
			step = 10;
		else if (accuracy < 1000)
			step = 100;
		else
			step = 1000;

		accuracy = Math.floor(accuracy / step) * step;
		return Math.round(accuracy);
	}

	public static String formatLocation(Location location) {
		if (location == null)
			return "none";

		return String.format("%s,%s (%s, %s)", location.getLatitude(), location.getLongitude(), location.getAltitude(),
				location.getAccuracy());
	}

	public static String formatLocationDetailed(Location location) {
		if (location == null)
			return "none";

		int satCount = getSatelliteCount(location);

		return String.format("%.4f,%.4f,%.2f (%.1f,%d)", location.getLatitude(), location.getLongitude(),
				location.getAltitude(), location.getAccuracy(), satCount);
	}

	private static int getSatelliteCount(Location location) {
		if (location.getExtras() == null)
			return 0;
		else
			return location.getExtras().getInt("satellites", 0);
	}

	public static boolean isAltitudeMissing(Location location) {

		// A NavinLocation counts as missing altitude whenever it is not indoor; other locations
		// only when altitude is NaN.
		if (location instanceof NavinLocation)
			return !((NavinLocation) location).isIndoor();
		else
			return Double.isNaN(location.getAltitude());
	}

	public static int getFloorLevel(Location location) {

		if (isAltitudeMissing(location))
			return 0;

		if (location instanceof NavinLocation)
			return ((NavinLocation) location).getFloor();
		else
			return (int) Math.round(location.getAltitude());
	}

}
