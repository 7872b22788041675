package com.quarelia.sdk.graph;

import java.util.HashMap;
import java.util.HashSet;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for the x-then-y vertex grid.
 */
public final class VertexGridTypeToken extends TypeToken<HashMap<Integer, HashMap<Integer, HashSet<Vertex>>>> {
}
