/*
 * Decodes one node record in fixed order: three eight-byte big-endian longs for fromId, toId and
 * createdAt, two unsigned shorts for kind and level, a four-byte big-endian int of flags, then
 * latitude, longitude and a variable-length floor. NodeSection cuts each record to a declared
 * length, so the fields must stay in this order, and bytes after floor are ignored.
 */
package com.quarelia.sdk;

import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;

final class NodeRecord {
    final FingerprintParser file;
    final int floor;
    final long toId;
    final int kind;
    final int level;
    final float longitude;
    final float latitude;
    final long fromId;
    final long createdAt;
    final int flags;

    private NodeRecord(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        this.file = fingerprintParser;
        this.fromId = dataReader.readLong();
        this.toId = dataReader.readLong();
        this.createdAt = dataReader.readLong();
        this.kind = StreamReaders.readUnsignedShort(dataReader);
        this.level = StreamReaders.readUnsignedShort(dataReader);
        this.flags = dataReader.readInt();
        this.latitude = StreamReaders.readFloat(dataReader);
        this.longitude = StreamReaders.readFloat(dataReader);
        this.floor = StreamReaders.readVarInt(dataReader);
    }

    NodeRecord(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }
}
