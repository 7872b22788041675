/*
 * Captures HashSet<Area> as a Gson type for resolving its adapter.
 */
package com.quarelia.sdk.graph;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;

public final class ConnectionSetTypeToken extends TypeToken<HashSet<Area>> {
}
