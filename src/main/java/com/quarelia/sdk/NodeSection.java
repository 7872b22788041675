/*
 * Parses a section whose one-byte header gives a record length and whose body is only back-to-back
 * NodeRecords of that length.
 */
package com.quarelia.sdk;

import okio.Buffer;
import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.ArrayList;

final class NodeSection extends TableSection {
    ArrayList<NodeRecord> nodes;
    private int offsetSize;
    final FingerprintParser file;

    private NodeSection(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        super(fingerprintParser, dataReader, (byte) 0);
        this.file = fingerprintParser;
    }

    NodeSection(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    @Override
    protected final void readHeader(BufferedSource reader) throws IOException {
        // offsetSize has no initializer, so the value set here while the base constructor runs is
        // still there when readBody uses it.
        this.offsetSize = StreamReaders.readUnsignedByte(reader);
    }

    @Override
    protected final void readBody(BufferedSource reader) throws IOException {
        this.nodes = new ArrayList<>();
        // The body must be a whole multiple of the record length: with offsetSize 40, 120 bytes
        // give three nodes, while 130 bytes make the fourth readFully throw EOFException.
        while (!reader.exhausted()) {
            Buffer remaining = new Buffer();
            reader.readFully(remaining, this.offsetSize);
            // The own field is only set after the base constructor, which already calls this.
            this.nodes.add(new NodeRecord(super.file, remaining, (byte) 0));
        }
    }
}
