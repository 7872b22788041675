/*
 * Gson TypeToken keeping the generic type of SpatialIndex's magnetic vertex grid.
 */
package com.quarelia.sdk.graph;

import java.util.HashMap;
import java.util.HashSet;

import com.google.gson.reflect.TypeToken;

public final class MagneticVertexGridTypeToken extends TypeToken<HashMap<Integer, HashMap<Integer, HashSet<Vertex>>>> {
}
