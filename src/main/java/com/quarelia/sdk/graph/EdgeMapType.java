/*
 * Type token that keeps Map<String, Vertex> for Gson adapter lookups.
 */
package com.quarelia.sdk.graph;

import java.util.Map;

public final class EdgeMapType extends com.google.gson.reflect.TypeToken<Map<String, Vertex>> {
}
