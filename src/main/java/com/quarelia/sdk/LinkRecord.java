/*
 * Decodes one link record in fixed order: latitude, longitude and a variable-length floor, then
 * the three coordinates X, Y and Z, all through StreamReaders. LinkSection passes a buffer cut to
 * the declared record length, so bytes after coordZ are ignored and the field order must stay as
 * it is.
 */
package com.quarelia.sdk;

import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;

final class LinkRecord {
    final FingerprintParser file;
    final int floor;
    final float longitude;
    final float latitude;
    final float coordX;
    final float coordY;
    final float coordZ;

    private LinkRecord(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        this.file = fingerprintParser;
        this.latitude = StreamReaders.readFloat(dataReader);
        this.longitude = StreamReaders.readFloat(dataReader);
        this.floor = StreamReaders.readVarInt(dataReader);
        this.coordX = StreamReaders.readFloat(dataReader);
        this.coordY = StreamReaders.readFloat(dataReader);
        this.coordZ = StreamReaders.readFloat(dataReader);
    }

    LinkRecord(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }
}
