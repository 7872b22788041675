/*
 * Gson TypeToken keeping the full generic type of SpatialIndex's area tile grid.
 */
package com.quarelia.sdk.graph;

import java.util.HashMap;
import java.util.HashSet;

import com.google.gson.reflect.TypeToken;

public final class AreaGridTypeToken extends TypeToken<HashMap<Integer, HashMap<Integer, HashSet<Area>>>> {
}
