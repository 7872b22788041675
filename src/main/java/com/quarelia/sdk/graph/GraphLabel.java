package com.quarelia.sdk.graph;

/**
 * The tag of a map label marker; a marker tagged with one opens a POI at its position.
 */
public final class GraphLabel {
}
