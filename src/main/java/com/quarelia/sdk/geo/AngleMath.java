package com.quarelia.sdk.geo;

/**
 * Stateless helper for circular/angular arithmetic.
 * Every method operates on angles in degrees.
 */
public final class AngleMath {

	/**
	 * Shortest angular distance between two angles on a 360° circle. The result
	 * is in {@code [0, 180]} degrees.
	 *
	 * @param a first angle in degrees
	 * @param b second angle in degrees
	 * @return the shortest angular difference between a and b
	 */
	public static float angleDifference(float a, float b) {
		// Taking abs before % keeps diff in [0, 360); e.g. a=350, b=10 gives 340, which is folded
		// to 20.
		float diff = Math.abs(b - a) % 360f;
		return diff > 180f ? 360f - diff : diff;
	}

	/**
	 * Normalize a floating-point degree value to the range {@code [0, 360)}.
	 *
	 * @param angle angle in degrees, any range
	 * @return angle in {@code [0, 360)}
	 */
	public static double normalizeDegrees(double angle) {
		// Java % keeps the dividend's sign, so -30 % 360 = -30; adding 360 and reducing again
		// gives 330.
		return ((angle % 360d) + 360d) % 360d;
	}

	/**
	 * Weighted angular interpolation between two angles, handling the wrap-
	 * around at 0°/360°. For example, {@code interpolateAngle(355d, 5d, 0.5)
	 * = 0}, not {@code 180}.
	 *
	 * @param a first angle (degrees)
	 * @param b second angle (degrees)
	 * @param t weight of a in {@code [0, 1]}; 1 returns a, 0 returns b
	 * @return interpolated angle in degrees, in the range {@code (-180, 180]}
	 */
	public static double interpolateAngle(double a, double b, double t) {
		a = Math.toRadians(a);
		b = Math.toRadians(b);

		// Interpolate on the circle by decomposing the angle into sin/cos components and
		// reconstructing the result. This avoids wrap-around issues at 0°/360°.
		double u = 1d - t;
		double x = t * Math.cos(a) + u * Math.cos(b);
		double y = t * Math.sin(a) + u * Math.sin(b);

		// atan2 gives (-180, 180], so 350 comes back as -10. For opposite angles at t=0.5, x and y
		// cancel to about zero and the direction is arbitrary.
		return Math.toDegrees(Math.atan2(y, x));
	}

}
