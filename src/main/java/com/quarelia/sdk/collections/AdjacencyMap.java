/*
 * Exposes a public map from each element to a set of elements, filled and read directly by
 * callers.
 */
package com.quarelia.sdk.collections;

import java.util.HashMap;
import java.util.HashSet;

public final class AdjacencyMap<E>
{
	public final HashMap<E, HashSet<E>> adjacency = new HashMap<E, HashSet<E>>();
	
	public AdjacencyMap()
	{	
	}
}
