/*
 * Decides which stored tile to fetch for given coordinates, using the zoom, x, y and version-list
 * maps built by TileIndexParser.
 */
package com.quarelia.sdk.tile;

import java.util.ArrayList;
import java.util.HashMap;

public final class TileIndex {
    final TileIndexParser owner;

    private final HashMap<Integer, HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>> tiles;

    TileIndex(TileIndexParser owner, HashMap<Integer, HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>> tiles) {
        this.owner = owner;
        this.tiles = tiles;
    }

    public final String tileKey(int x, int y, int z, int version) {
        HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> xT = tiles.get(z);
        if (xT == null) return null;

        HashMap<Integer, ArrayList<Integer>> yT = xT.get(x);
        if (yT == null) return null;

        ArrayList<Integer> vT = yT.get(y);
        if (vT == null || vT.size() == 0) return null;

        // Prefer the requested version, otherwise the highest available one.
        int maxV = Integer.MIN_VALUE;
        for (int i : vT) {
            if (i == version) {
                maxV = version;
                break;
            }
            maxV = Math.max(i, maxV);
        }

        // Example: with versions [3, 7, 5] at x 10, y 20, z 15, asking for version 5 gives
        // "10_20_15_5", while asking for 9 finds no match and gives "10_20_15_7".
        return String.format("%s_%s_%s_%s", x, y, z, maxV);
    }

}
