/*
 * Decodes a gzip-compressed binary index into the nested maps that TileIndex queries. The
 * constructor wraps the stream once and parse consumes it to the end, so a second parse call finds
 * the source exhausted and returns an empty index.
 */
package com.quarelia.sdk.tile;

import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public final class TileIndexParser {
    private BufferedSource index;

    public TileIndexParser(InputStream input) {
        try {
            // GZIPInputStream reads the gzip header here, so non-gzip input fails in the
            // constructor rather than in parse.
            index = Okio.buffer(Okio.source(new GZIPInputStream(input)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Tile index input is not valid gzip data", e);
        }
    }

    // Index layout: zoom -> x -> y -> available versions; -1 ends an x or y list, Byte.MIN_VALUE ends a version list.
    public final TileIndex parse() {
        HashMap<Integer, HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>> newTiles
                = new HashMap<Integer, HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>>();
        if (index != null) {
            try {
                // Example: byte 15, int 10, int 20, bytes 3, 7, -128, int -1, int -1 parse to {15:
                // {10: {20: [3, 7]}}}.
                while (!index.exhausted()) {
                    // Zoom and versions are signed single bytes, so versions range from -127 to
                    // 127, with -128 reserved as the end marker. x and y are big-endian four-byte
                    // ints.
                    byte z = index.readByte();
                    HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> newZ = new HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>();
                    // A repeated zoom byte replaces the map built for the earlier occurrence of
                    // that zoom.
                    newTiles.put((int) z, newZ);

                    int x;
                    while ((x = index.readInt()) != -1) {
                        HashMap<Integer, ArrayList<Integer>> newX = new HashMap<Integer, ArrayList<Integer>>();
                        newZ.put(x, newX);

                        int y;
                        while ((y = index.readInt()) != -1) {
                            ArrayList<Integer> newY = new ArrayList<Integer>();
                            newX.put(y, newY);

                            byte v;
                            while ((v = index.readByte()) != Byte.MIN_VALUE) {
                                newY.add((int) v);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Running out of bytes inside any list ends here.
                throw new IllegalStateException("Tile index data is truncated or corrupt", e);
            }
        }
        return new TileIndex(this, newTiles);
    }
}
