/*
 * Parses a section whose header gives two record lengths and whose body is a run of groups, each
 * made of a group record, one count byte and that many edge records. Every record is copied into
 * its own Buffer of the declared length before decoding, so a record parser cannot read into the
 * next record.
 */
package com.quarelia.sdk;

import okio.Buffer;
import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.ArrayList;

final class EdgeSection extends TableSection {
    ArrayList<EdgeGroup> groups;
    private int edgeOffsetSize;
    final FingerprintParser file;
    private int offsetSize;

    private EdgeSection(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        super(fingerprintParser, dataReader, (byte) 0);
        this.file = fingerprintParser;
    }

    EdgeSection(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    @Override
    protected final void readHeader(BufferedSource reader) throws IOException {
        // Neither size field has an initializer, so the values stored here while the base
        // constructor runs are still set when readBody uses them and after super returns.
        this.offsetSize = StreamReaders.readUnsignedByte(reader);
        this.edgeOffsetSize = StreamReaders.readUnsignedByte(reader);
    }

    @Override
    protected final void readBody(BufferedSource reader) throws IOException {
        this.groups = new ArrayList<>();
        while (!reader.exhausted()) {
            Buffer key = new Buffer();
            reader.readFully(key, this.offsetSize);
            // The own field is only set after the base constructor, which already calls this.
            EdgeGroup group = new EdgeGroup(super.file, key, (byte) 0);
            // The count is one unsigned byte, so a group holds 0 to 255 edges; with edgeOffsetSize
            // 12 and a count of 3, 36 bytes follow the group record.
            for (int edgeCount = StreamReaders.readUnsignedByte(reader); edgeCount > 0; edgeCount--) {
                Buffer payload = new Buffer();
                reader.readFully(payload, this.edgeOffsetSize);
                group.edges.add(new SignalEntry(super.file, payload, (byte) 0));
            }
            this.groups.add(group);
        }
    }
}
