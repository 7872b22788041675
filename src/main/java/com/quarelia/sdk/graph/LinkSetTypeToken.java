/*
 * Gson TypeToken for the edge set GpsTrapArea reads and writes.
 */
package com.quarelia.sdk.graph;

import java.util.HashSet;

import com.google.gson.reflect.TypeToken;

public final class LinkSetTypeToken extends TypeToken<HashSet<GraphEdge>> {
}
