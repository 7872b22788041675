package com.quarelia.sdk.geo;

import android.location.Location;

import com.quarelia.sdk.geo.model.MutablePair;

/**
 * Geodesic helpers: distances, bearings, projections and point snapping.
 */
public final class GeoUtils {

	/**
	 * Spherical great-circle destination using a mean radius of 6371009 m. Altitude and accuracy
	 * are carried over from origin.
	 */
	public static Location destinationPoint(Location origin, double initialBearing, double distanceMeters) {
		double oLat = Math.toRadians(origin.getLatitude());
		double oLng = Math.toRadians(origin.getLongitude());
		double bearing = Math.toRadians(initialBearing);

		// Central angle in radians; e.g. 1000 m gives about 1.57e-4.
		double angularDistance = distanceMeters / 6371009;

		double tLat = Math.asin(Math.sin(oLat) * Math.cos(angularDistance)
				+ Math.cos(oLat) * Math.sin(angularDistance) * Math.cos(bearing));
		// Adding 3π, taking mod 2π, then subtracting π wraps longitude into [-π, π), which is
		// needed when the path crosses ±180°.
		double tLng = (oLng + Math.atan2(Math.sin(bearing) * Math.sin(angularDistance) * Math.cos(oLat),
				Math.cos(angularDistance) - Math.sin(oLat) * Math.sin(tLat)) + (3 * Math.PI))
				% (2 * Math.PI) - Math.PI;

		return LocationUtils.createLocation(Math.toDegrees(tLat), Math.toDegrees(tLng), origin.getAltitude(),
				origin.getAccuracy());
	}

	/**
	 * Geodesic meters to the snapped point; see nearestPointOnSegment for how the projection is
	 * done.
	 */
	public static double distanceToSegment(Location point, Location segmentStart, Location segmentEnd) {
		return nearestPointOnSegment(point, segmentStart, segmentEnd).first;
	}
	/**
	 * Compute the Haversine distance (in meters) between two geographic
	 * points.
	 *
	 * @param loc1 first location
	 * @param loc2 second location
	 * @return distance in meters between the two points
	 */
	public static double haversineDistance(Location loc1, Location loc2) {
		final int EARTH_RADIUS = 6371009;
		// abs is harmless here because both sines are squared below.
		double lng = Math.abs(loc2.getLongitude() - loc1.getLongitude());
		double lat1 = loc1.getLatitude();
		double lat2 = loc2.getLatitude();
		double dLat = Math.abs(lat2 - lat1);

		double a = Math.sin(Math.toRadians(dLat) / 2);
		a *= a;
		double b = Math.sin(Math.toRadians(lng) / 2);
		b *= b;

		double h = a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b;
		// g is the central angle in radians; times the mean radius it gives meters.
		double g = 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		return EARTH_RADIUS * g;
	}

	/**
	 * Snap a geographic point onto the nearest point of a line segment, or to the
	 * nearest segment end if the projection falls outside the segment bounds.
	 * <p>
	 * <b>Vector algebra:</b>
	 * <p>
	 * <pre>
	 * Let P = query point, A = start vertex, B = end vertex.
	 * Compute projection of P onto line AB:
	 *   t = ((P - A) · (B - A)) / |B - A|²
	 * If t ≤ 0, return A.
	 * If t ≥ 1, return B.
	 * Otherwise, return A + t·(B - A).
	 * </pre>
	 *
	 * @param point     the query point (e.g., a GPS fix)
	 * @param lineStart start of the segment
	 * @param lineEnd   end of the segment
	 * @return {@link MutablePair} of (distance in meters, snapped point). If lineStart and lineEnd
	 * are the same point, returns (distance to lineEnd, lineEnd).
	 */
	public static MutablePair<Double, Location> nearestPointOnSegment(Location point, Location lineStart, Location lineEnd) {
		// Guards the division by len2 below, which would be zero for a degenerate segment.
		if (isSamePoint(lineStart, lineEnd))
			return new MutablePair<>(haversineDistance(lineEnd, point), lineEnd);

		double px = point.getLatitude();
		double pz = point.getLongitude();
		double ux = lineStart.getLatitude();
		double uz = lineStart.getLongitude();
		double vx = lineEnd.getLatitude();
		double vz = lineEnd.getLongitude();

		// Projects in plain lat/lon radians, treating a degree of longitude like a degree of
		// latitude, so r is approximate away from the equator. Every returned distance is still
		// haversine.
		double dx = Math.toRadians(vx) - Math.toRadians(ux);
		double dz = Math.toRadians(vz) - Math.toRadians(uz);

		double dot = (Math.toRadians(px) - Math.toRadians(ux)) * dx + (Math.toRadians(pz) - Math.toRadians(uz)) * dz;
		double len2 = dx * dx + dz * dz;
		// r is the fraction along start→end; e.g. r = 0.25 lies a quarter of the way from
		// lineStart.
		double r = dot / len2;
		// Outside the segment, the end Location itself is returned, not a new instance.
		if (r <= 0)
			return new MutablePair<>(haversineDistance(lineStart, point), lineStart);
		else if (r >= 1)
			return new MutablePair<>(haversineDistance(lineEnd, point), lineEnd);

		// Interpolating in degrees matches the radian r because the conversion is linear. The new
		// point has no altitude or accuracy set.
		Location expectedPoint = LocationUtils.createFromLatLng(ux + (vx - ux) * r, uz + r * (vz - uz));
		return new MutablePair<>(haversineDistance(expectedPoint, point), expectedPoint);
	}

	/**
	 * Compute distance, initial azimuth, and final azimuth between two locations
	 * using Vincenty's inverse formula.
	 * <p>
	 * <b>Vincenty's Formula:</b>
	 * <p>
	 * Accounts for Earth's ellipsoidal shape using WGS84 parameters:
	 * a = 6378137 m (semi-major axis)
	 * b = 6356752.314245 m (semi-minor axis)
	 * f = (a - b) / a (flattening)
	 * <p>
	 * Iterates up to 20 times until the angle λ converges within 1e-12.
	 *
	 * @return {{distance in meters}, {initial azimuth degrees}, {final azimuth
	 *         degrees}}, or {@code null} if the formula fails to converge
	 */
	public static double[] vincentyInverse(Location location1, Location location2) {
		double a = 6378137;
		double b = 6356752.314245;
		double f = (a - b) / a; // WGS84 Flattening

		double L = Math.toRadians(location2.getLongitude()) - Math.toRadians(location1.getLongitude());
		// Reduced latitude: tan U = (1 - f) tan φ. Cos and sin come from tan without extra trig
		// calls.
		double tanU1 = (1 - f) * Math.tan(Math.toRadians(location1.getLatitude()));
		double cosU1 = 1 / Math.sqrt(tanU1 * tanU1 + 1), sinU1 = tanU1 * cosU1;
		double tanU2 = (1 - f) * Math.tan(Math.toRadians(location2.getLatitude()));
		double cosU2 = 1 / Math.sqrt(tanU2 * tanU2 + 1), sinU2 = tanU2 * cosU2;

		// Lambda initial value
		double lambda = L;

		// Iterate until convergence (lambda change < 1e-12)
		double cosSqAlpha;
		double sinSigma;
		double cosSigma;
		double cos2SigmaM;
		double cos4SigmaM;
		double sinLambda;
		double cosLambda;

		int iterationLimit = 20;

		double sigma;
		while (true) {
			sinLambda = Math.sin(lambda);
			cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));

			// Zero means coincident points, and it also prevents division by zero in sinAlpha.
			// This returns zeros, not null.
			if (sinSigma == 0)
				return new double[] { 0f, 0f, 0f }; // Co-incident points
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;

			// On the equator, cosSqAlpha and sinU1*sinU2 are both 0, so the division is 0/0 = NaN
			// and is reset here.
			if (Double.isNaN(cos2SigmaM))
				cos2SigmaM = 0d; // Equatorial line: cosSqAlpha=0

			double C = f / 16d * cosSqAlpha * (4d + f * (4d - 3d * cosSqAlpha));
			cos4SigmaM = -1d + 2d * (cos2SigmaM * cos2SigmaM);
			double lambdaP = L + (1d - C) * f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * cos4SigmaM));

			// Pre-decrement allows at most 20 passes. iterationLimit reaches 0 only when the loop
			// exits without converging. On a converged exit lambda is not updated, so the last
			// computed values are used.
			if (!(Math.abs(lambdaP - lambda) > 1e-12 && --iterationLimit > 0))
				break;

			lambda = lambdaP;
		}

		// Callers must handle null; non-convergence is typical for nearly antipodal points.
		if (iterationLimit == 0) // Formula failed to converge
			return null;

		// u² comes from cos²α and the second eccentricity. A and B are its series coefficients.
		double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
		double A = 1 + uSq / 16384d * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma2 = B * sinSigma
				* (cos2SigmaM + B / 4d * (cosSigma * cos4SigmaM - B / 6d * cos2SigmaM * (-3 + 4d * (sinSigma * sinSigma))
				* (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		// s is in meters because b is in meters.
		double s = b * A * (sigma - deltaSigma2);

		// Initial bearing
		double initialBearing = (Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)
				+ 2 * Math.PI) % (2 * Math.PI);

		// Final bearing
		double finalBearing = (Math.atan2(cosU1 * sinLambda, -sinU1 * cosU2 + cosU1 * sinU2 * cosLambda)
				+ 2 * Math.PI) % (2 * Math.PI);

		// Both bearings were folded into [0, 2π) above, so the degrees lie in [0, 360).
		initialBearing = Math.toDegrees(initialBearing);
		finalBearing = Math.toDegrees(finalBearing);

		return new double[] { s, initialBearing, finalBearing };
	}

	/**
	 * Calculates the initial bearing from point 1 to point 2. True bearing from
	 * lat1/lon1 to lat2/lon2, in degrees in {@code [0, 360)}.
	 */
	public static double initialBearing(Location locationA, Location locationB) {
		double dLon = Math.toRadians(locationB.getLongitude() - locationA.getLongitude());
		double lat1 = Math.toRadians(locationA.getLatitude());
		double lat2 = Math.toRadians(locationB.getLatitude());
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		// Shifting by 2π before mod maps atan2's negative half; e.g. due west is -π/2, which
		// becomes 3π/2, i.e. 270°.
		return Math.toDegrees((Math.atan2(y, x) + 2 * Math.PI) % (2 * Math.PI));
	}

	private static boolean isSamePoint(Location pointA, Location pointB) {
		// Identity check first, then a 1e-6 degree tolerance per axis, about 0.1 m of latitude.
		return pointA == pointB || (Math.abs(pointA.getLatitude() - pointB.getLatitude()) < 1e-6
				&& Math.abs(pointA.getLongitude() - pointB.getLongitude()) < 1e-6);
	}

	/**
	 * Web Mercator X/Y projection scaled to a 2^21 grid.
	 * <p>
	 * Projects lat/lon to Mercator coordinates then scales to 0-(2^21) for indexing.
	 *
	 * @param lat Latitude in degrees
	 * @param lon Longitude in degrees
	 * @return Integer array [x, y] in grid space
	 */
	public static int[] toTileIndex(double lat, double lon) {
		double sinLat = Math.sin(Math.toRadians(lat));
		// Clamping keeps the log finite at the poles; 0.9999 caps latitude at about ±89.2°.
		sinLat = Math.min(Math.max(sinLat, -0.9999), 0.9999);
		// x and y are fractions of the world in [0, 1] for longitude in [-180, 180], and y grows
		// southward.
		double x = 0.5f + lon / 360f;
		double y = 0.5f - Math.log((1 + sinLat) / (1 - sinLat)) / (4f * Math.PI);
		
		// 2^21 = 2097152 cells per axis; e.g. lon 0 gives x = 1048576.
		final double scale = 1 << 21;
		x = scale * x;
		y = scale * y;

		return new int[] { (int) Math.floor(x), (int) Math.floor(y) };
	}

}
