/*
 * Simplifies Location paths using longitude as x and latitude as y in plain degrees.
 * douglasPeucker finds the interior point farthest from the start–end segment and, if beyond
 * tolerance, recurses on both halves, appending kept points to outList but never the two endpoints
 * themselves. removeNearbyPoints keeps the first point, then each point far enough from the last
 * kept one, and finally the last input point.
 */
package com.quarelia.sdk.geo;

import android.location.Location;

import java.util.ArrayList;

/**
 * Path simplification algorithms: Douglas-Peucker recursion and near-duplicate elimination.
 */
public final class PathUtils {
	public static void douglasPeucker(ArrayList<Location> inList, int startIndex, int endIndex, double tolerance,
			ArrayList<Location> outList) {

		// Distances below are squared degrees, so tolerance is compared as a squared value.
		double maxDistance = tolerance;
		int index = 0;

		for (int i = startIndex + 1; i < endIndex; ++i) {
			Location start = inList.get(startIndex);
			Location end = inList.get(endIndex);
			Location point = inList.get(i);

			double pointX = point.getLongitude();
			double pointY = point.getLatitude();
			double startX = start.getLongitude();
			double startY = start.getLatitude();
			double endX = end.getLongitude();
			double endY = end.getLatitude();

			double longitudeVector = endX - startX;
			double latitudeVector = endY - startY;

			if (longitudeVector != 0 || latitudeVector != 0) {
				double scale = ((pointX - startX) * longitudeVector + (pointY - startY) * latitudeVector)
						/ (longitudeVector * longitudeVector + latitudeVector * latitudeVector);
				// Scale above 1 measures from the end, between 0 and 1 from the projected foot,
				// and at or below 0 from the start.
				if (scale > 1) {
					startX = endX;
					startY = endY;
				} else if (scale > 0) {
					startX += longitudeVector * scale;
					startY += latitudeVector * scale;
				}
			}

			longitudeVector = pointX - startX;
			latitudeVector = pointY - startY;

			double distance = longitudeVector * longitudeVector + latitudeVector * latitudeVector;

			if (distance > maxDistance) {
				index = i;
				maxDistance = distance;
			}
		}

		if (maxDistance > tolerance) {
			if (index - startIndex > 1)
				douglasPeucker(inList, startIndex, index, tolerance, outList);
			// Adding between the two recursive calls keeps outList in index order.
			outList.add(inList.get(index));
			if (endIndex - index > 1)
				douglasPeucker(inList, index, endIndex, tolerance, outList);
		}
	}

	public static ArrayList<Location> removeNearbyPoints(ArrayList<Location> orig) {

		Location prev = orig.get(0);

		ArrayList<Location> path = new ArrayList<Location>();
		path.add(prev);

		int size = orig.size();
		Location location = null;

		for (int i = 1; i < size; ++i) {
			location = orig.get(i);

			double d1 = location.getLongitude() - prev.getLongitude();
			double d2 = location.getLatitude() - prev.getLatitude();

			// The squared threshold 2.5e-9 equals a distance of 5e-5 degrees.
			if (d1 * d1 + d2 * d2 > 2.5e-9d) {
				path.add(location);
				prev = location;
			}
		}

		// Always keep the last point of the input
		if (location != null && prev != location)
			path.add(location);

		return path;
	}
}
