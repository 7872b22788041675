/*
 * A weighted edge between two Vertex objects, with an integer context and a heuristicCost that the
 * private constructor sets to NaN. fromJson builds an edge from a JSON object, looking up its
 * target by name in a vertex map. Equality and hashing use only the endpoint names and ignore
 * direction, weight and context.
 */
package com.quarelia.sdk.graph;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphEdge {
    public Vertex from;
    public Vertex to;
    public double weight;
    public int context;
    double heuristicCost;

    /**
     * The Gson adapter uses this constructor. It leaves heuristicCost at 0.0 rather than NaN.
     */
    public GraphEdge() {
    }

    private GraphEdge(Vertex from, Vertex to, double weight, int context) {
        heuristicCost = Double.NaN;

        this.from = from;
        this.to = to;
        this.weight = weight;
        this.context = context;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;

        GraphEdge edge = (GraphEdge) object;
        // Endpoint names match in either order, so A→B equals B→A.
        return (from.name.equals(edge.from.name) && to.name.equals(edge.to.name))
                || (from.name.equals(edge.to.name) && to.name.equals(edge.from.name));
    }

    @Override
    public int hashCode() {
        // Addition does not depend on order, so A→B and B→A hash alike, as equals requires.
        return from.name.hashCode() + to.name.hashCode();
    }

    static GraphEdge fromJson(Vertex from, JSONObject json,  Map<String, Vertex> vertices) throws JSONException {
        // getString throws JSONException when edge_target is missing. A name not found in the map
        // leaves to as null.
        Vertex vertexTo = vertices.get(json.getString("edge_target"));
        // The weight passes through float before being stored as a double, so 0.1 is kept as
        // 0.10000000149011612.
        float weight = (float) json.optDouble("edge_weight", 0.0);

        int context = json.optInt("edge_context", 0);
        return new GraphEdge(from, vertexTo, weight, context);
    }
}
