/*
 * Type token for List<Area>, so Gson picks a list adapter for Area elements.
 */
package com.quarelia.sdk.graph;

import java.util.List;

public final class GraphListType extends com.google.gson.reflect.TypeToken<List<Area>> {
}
