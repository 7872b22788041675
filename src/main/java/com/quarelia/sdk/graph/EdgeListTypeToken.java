/*
 * Captures LinkedList<GraphEdge> as a Gson type for resolving its adapter.
 */
package com.quarelia.sdk.graph;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

public final class EdgeListTypeToken extends TypeToken<LinkedList<GraphEdge>> {
}
