package com.quarelia.sdk.graph;

import com.google.gson.reflect.TypeToken;

import com.quarelia.sdk.collections.AdjacencyMap;

/**
 * Gson type token for the vertex adjacency map, kept after generic erasure.
 */
public final class VertexCacheTypeToken extends TypeToken<AdjacencyMap<Vertex>> {
}
