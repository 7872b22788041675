/*
 * Caches one PassableFloorResolver per graph id and sends floor estimates, vertex lookups and
 * resets to it. getEntry creates a resolver on first use and remembers the last one returned, so
 * repeated calls for one graph skip the map. A null graph yields 0, null or no action.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.Vertex;

import java.util.HashMap;

final class NodeCache {

    private final HashMap<String, PassableFloorResolver> entries = new HashMap<String, PassableFloorResolver>();
    private PassableFloorResolver lastEntry;

    public final long estimateFloor(Graph graph, Location location, float altitude) {
        PassableFloorResolver entry = this.getEntry(graph);
        if (entry != null) {
            return entry.resolveFloor(location, altitude);
        }
        return 0;
    }

    final PassableFloorResolver getEntry(Graph graph) {
        synchronized (this) {
            if (graph == null) {
                return null;
            }
            // Matching is by id, so a different Graph object with the same id reuses the cached
            // resolver.
            if (this.lastEntry != null && this.lastEntry.graph.id.equals(graph.id)) {
                return this.lastEntry;
            }
            PassableFloorResolver resolver = this.entries.get(graph.id);
            if (resolver == null) {
                resolver = new PassableFloorResolver(this, graph);
                // Entries are never removed, so every graph id seen stays cached.
                this.entries.put(graph.id, resolver);
            }
            this.lastEntry = resolver;
            return resolver;
        }
    }

    public final Vertex findVertex(Graph graph, Location location, int verticalScore) {
        PassableFloorResolver entry = this.getEntry(graph);
        if (entry != null) {
            return entry.findNearestOfType(location, verticalScore);
        }
        return null;
    }

    public final void reset(Graph graph) {
        PassableFloorResolver entry = this.getEntry(graph);
        if (entry != null) {
            // The resolver's tables are cleared under its own lock instead of the resolver being
            // dropped, so later lookups reuse the same object.
            synchronized (entry) {
                entry.floorOffsets = null;
                entry.nodesByFloor = null;
                entry.visitedNodes = null;
            }
        }
    }
}
