package com.quarelia.sdk;

import com.quarelia.sdk.correlation.Correlator;
import stream.DataReader;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Node table: the header holds one unsigned byte, the size passed to read for each node record. An
 * empty body gives an empty, non-null list.
 */
final class NodeSection extends TableSection {
    /**
     * Must stay without an initializer: readBody fills it during the base constructor, and an
     * initializer would run afterwards and replace the list.
     */
    ArrayList<NodeRecord> nodes;
    private int offsetSize;
    final FingerprintParser file;

    private NodeSection(FingerprintParser fingerprintParser, DataReader dataReader) throws IOException {
        super(fingerprintParser, dataReader, (byte) 0);
        this.file = fingerprintParser;
    }

    NodeSection(FingerprintParser fingerprintParser, DataReader dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    @Override
    protected final void readHeader(DataReader reader) throws IOException {
        this.offsetSize = StreamReaders.readUnsignedByte(reader);
    }

    @Override
    protected final void readBody(DataReader reader) throws IOException {
        this.nodes = new ArrayList<>();
        while (!reader.isAtEnd()) {
            Correlator remaining = new Correlator();
            reader.read(remaining, this.offsetSize);
            // The own field is only set after the base constructor, which already calls this.
            this.nodes.add(new NodeRecord(super.file, remaining, (byte) 0));
        }
    }
}
