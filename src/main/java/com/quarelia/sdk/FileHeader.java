/*
 * Checks the two-byte magic, then reads a length-prefixed header block holding a version byte that
 * must be 1, an 8-byte timestamp and a zero-terminated UTF-8 venue name.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.geo.StreamReaders;
import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class FileHeader {
    final int version;
    final long timestamp;
    final String venueName;

    FileHeader(BufferedSource dataReader) throws IOException {
        // Files start with the "FP" magic
        byte readByte1 = dataReader.readByte();
        byte readByte2 = dataReader.readByte();
        if (readByte1 != 70 || readByte2 != 80) {
            throw new IOException("Bad prefix");
        }

        // Copying exactly sectionSize bytes into a separate buffer leaves the stream at the first
        // section tag, even if the name ends early or header bytes go unread.
        int sectionSize = StreamReaders.readUnsignedByte(dataReader);
        Buffer header = new Buffer();
        dataReader.readFully(header, sectionSize);

        version = StreamReaders.readUnsignedByte(header);
        if (version != 1) {
            throw new IOException("Bad version " + version);
        }
        timestamp = header.readLong();

        // The venue name is zero-terminated
        Buffer nameBuffer = new Buffer();

        // Stops at the zero byte or at the end of the block, so a name with no terminator takes
        // the rest of the block.
        while (!header.exhausted()) {
            byte readByte = header.readByte();
            if (readByte == 0) {
                break;
            }
            nameBuffer.writeByte(readByte);
        }

        venueName = nameBuffer.readString(StandardCharsets.UTF_8);
    }
}
