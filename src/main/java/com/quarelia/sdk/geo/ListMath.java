/*
 * Sums a Float list; empty gives 0, null elements throw on unboxing.
 */
package com.quarelia.sdk.geo;

import java.util.List;

public final class ListMath {	
	

	public static float sumFloats(List<Float> input) {
		float acc = 0f;
		for (float f : input)
			acc += f;
		return acc;
	}
}
