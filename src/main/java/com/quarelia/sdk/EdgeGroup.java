/*
 * Decodes one group record in fixed order: an eight-byte id through okio's big-endian readLong,
 * then latitude, longitude and a variable-length floor through StreamReaders. EdgeSection builds
 * the group from a buffer cut to the declared record length, so any bytes after floor are ignored.
 */
package com.quarelia.sdk;

import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.ArrayList;

final class EdgeGroup {
    /**
     * Starts empty, and EdgeSection then appends one SignalEntry for each edge counted after the
     * group record.
     */
    final ArrayList<SignalEntry> edges;
    final int floor;
    final FingerprintParser file;
    final long nodeId;
    final float longitude;
    final float latitude;

    private EdgeGroup(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        this.file = fingerprintParser;
        this.edges = new ArrayList<>();
        this.nodeId = dataReader.readLong();
        this.latitude = StreamReaders.readFloat(dataReader);
        this.longitude = StreamReaders.readFloat(dataReader);
        this.floor = StreamReaders.readVarInt(dataReader);
    }

    EdgeGroup(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }
}
