package com.quarelia.sdk.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okio.Buffer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class TileIndexParserTest {
    @Test
    public void indexGivesTheTileKeysTheSourceAsksFor() throws Exception {
        // zoom 16: x 39000 { y 26000: versions 1, 3 }; zoom 17: x 78000 { y 52000: version 2 }
        Buffer index = new Buffer()
                .writeByte(16).writeInt(39000).writeInt(26000).writeByte(1).writeByte(3).writeByte(0x80)
                .writeInt(-1).writeInt(-1)
                .writeByte(17).writeInt(78000).writeInt(52000).writeByte(2).writeByte(0x80)
                .writeInt(-1).writeInt(-1);
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(index.readByteArray());
        }

        TileIndex tiles = new TileIndexParser(new ByteArrayInputStream(gzip.toByteArray())).parse();

        assertEquals("39000_26000_16_1", tiles.tileKey(39000, 26000, 16, 1));
        // A version the index lacks falls back to the highest one it has.
        assertEquals("39000_26000_16_3", tiles.tileKey(39000, 26000, 16, 2));
        assertEquals("78000_52000_17_2", tiles.tileKey(78000, 52000, 17, 0));
        assertNull(tiles.tileKey(39000, 26001, 16, 1));
        assertNull(tiles.tileKey(39000, 26000, 17, 1));
    }
}
