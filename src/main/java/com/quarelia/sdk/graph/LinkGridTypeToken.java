/*
 * Gson TypeToken keeping the generic type of SpatialIndex's edge tile grid.
 */
package com.quarelia.sdk.graph;

import java.util.HashMap;
import java.util.HashSet;

import com.google.gson.reflect.TypeToken;

public final class LinkGridTypeToken extends TypeToken<HashMap<Integer, HashMap<Integer, HashSet<GraphEdge>>>> {
}
