/*
 * Parses a section laid out like the node section, with a one-byte header giving a record length
 * and a body of back-to-back records of that length, but decodes each record as an
 * AccessPointEntry.
 */
package com.quarelia.sdk;

import okio.Buffer;
import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.ArrayList;

final class SegmentSection extends TableSection {
    ArrayList<AccessPointEntry> segments;
    private int offsetSize;

    private SegmentSection(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        super(fingerprintParser, dataReader, (byte) 0);
        this.file = fingerprintParser;
    }

    SegmentSection(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    @Override
    protected final void readHeader(BufferedSource reader) throws IOException {
        // offsetSize has no initializer, so the value stored here while the base constructor runs
        // is still set when readBody uses it and after super returns.
        this.offsetSize = StreamReaders.readUnsignedByte(reader);
    }

    @Override
    protected final void readBody(BufferedSource reader) throws IOException {
        this.segments = new ArrayList<>();
        // A body that is not a whole multiple of offsetSize makes the last readFully throw
        // EOFException.
        while (!reader.exhausted()) {
            Buffer remaining = new Buffer();
            reader.readFully(remaining, this.offsetSize);
            // The own field is only set after the base constructor, which already calls this.
            this.segments.add(new AccessPointEntry(super.file, remaining, (byte) 0));
        }
    }

    final FingerprintParser file;
}
