package com.quarelia.sdk.graph;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Collection of {@link Floor}s mapped to their levels
 */
public final class FloorMapTypeToken extends TypeToken<Map<Integer, Floor>> {
}
