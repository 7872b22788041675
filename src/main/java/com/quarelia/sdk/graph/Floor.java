/*
 * Holds a floor's level, display name and owning building; toString returns the name, null when
 * unset.
 */
package com.quarelia.sdk.graph;

public class Floor {

	public int level;
	public String name;
	Building building;

	public Floor()
	{

	}
	Floor(Building building, int level, String name) {
		this.building = building;
		this.level = level;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
