package com.quarelia.sdk;

import com.quarelia.sdk.correlation.Correlator;
import stream.DataReader;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Segment table: one header byte gives the size passed to read for each AccessPointEntry. An empty
 * body gives an empty list.
 */
final class SegmentSection extends TableSection {
    ArrayList<AccessPointEntry> segments;
    private int offsetSize;

    private SegmentSection(FingerprintParser fingerprintParser, DataReader dataReader) throws IOException {
        super(fingerprintParser, dataReader, (byte) 0);
        this.file = fingerprintParser;
    }

    SegmentSection(FingerprintParser fingerprintParser, DataReader dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    @Override
    protected final void readHeader(DataReader reader) throws IOException {
        this.offsetSize = StreamReaders.readUnsignedByte(reader);
    }

    @Override
    protected final void readBody(DataReader reader) throws IOException {
        this.segments = new ArrayList<>();
        while (!reader.isAtEnd()) {
            Correlator remaining = new Correlator();
            reader.read(remaining, this.offsetSize);
            // The own field is only set after the base constructor, which already calls this.
            this.segments.add(new AccessPointEntry(super.file, remaining, (byte) 0));
        }
    }

    /**
     * Declared last but still unset while the base constructor parses, hence super.file in
     * readBody.
     */
    final FingerprintParser file;
}
