/*
 * Joins strings with a separator and upper-cases a string's first character; null or empty input
 * gives an empty string.
 */
package com.quarelia.sdk.geo;

public final class StringUtils {

	public static String join(String separator, String[] input) {
		if (input == null || input.length == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		// Separator goes only between elements.
		sb.append(input[0]);

		for (int i = 1; i < input.length; ++i)
			sb.append(separator).append(input[i]);

		return sb.toString();
	}

	public static String capitalize(String value) {
		if (value == null || value.length() == 0)
			return "";
		return String.valueOf(value.substring(0, 1).toUpperCase()) + value.substring(1);
	}

}
