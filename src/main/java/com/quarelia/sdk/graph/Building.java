package com.quarelia.sdk.graph;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Building {

	public Map<Integer, Floor> floors;

	public Building() {
		// TreeMap keeps floors sorted by level, so getNearestFloor scans from the lowest level up.
		floors = new TreeMap<Integer, Floor>();
	}

	@Override
	public int hashCode() {
		return 0;
	}

	Building(JSONObject json) throws JSONException {
		this();
		// A null json gives a building with no floors.
		if (json == null)
			return;

		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			// Every key must be an integer string, or NumberFormatException is thrown. The value
			// becomes the floor name.
			int level = Integer.valueOf(key);
			floors.put(level, new Floor(this, level, json.getString(key)));
		}
	}

	public final Floor getFloor(int level) {
		return floors.get(level);
	}

	/**
	 * Matches level with available floor. If no floor matches exactly, the closest level is returned.
	 *
	 * @param level The level to match
	 * @return The matching floor
	 */
	public final Floor getNearestFloor(int level) {
		final Floor byLevel = floors.get(level);
		if (byLevel != null)
			return byLevel;

		// On a tie the lower level wins: floors 1 and 3, asked for 2, give 1. With no floors the
		// result is null.
		int delta = Integer.MAX_VALUE;
		Floor bestFloor = null;
		for (Floor floor : floors.values()) {
			int d = Math.abs(floor.level - level);
			if (d < delta) {
				delta = d;
				bestFloor = floor;
			}
		}

		return bestFloor;
	}

	public final void addFloor(int level, String name) {
		// Replaces any floor already at that level.
		floors.put(level, new Floor(this, level, name));
	}

}
