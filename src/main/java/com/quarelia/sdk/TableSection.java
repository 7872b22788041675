package com.quarelia.sdk;

import com.quarelia.sdk.correlation.Correlator;
import stream.DataReader;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;

/**
 * Length-prefixed table base; readHeader runs before readBody so body parsing can use sizes read
 * from the header.
 */
class TableSection {
    final FingerprintParser file;

    private TableSection(FingerprintParser fingerprintParser, DataReader dataReader) throws IOException {
        this.file = fingerprintParser;
        Correlator correlator = new Correlator();
        Correlator correlator2 = new Correlator();
        // Header length is a single byte, body length a long.
        dataReader.read(correlator, StreamReaders.readUnsignedByte(dataReader));
        dataReader.read(correlator2, dataReader.readLong());
        // Both run before subclass field initializers and constructor bodies, so overrides must
        // use the base file field.
        readHeader(correlator);
        readBody(correlator2);
    }

    TableSection(FingerprintParser fingerprintParser, DataReader dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    protected void readHeader(DataReader dataReader) throws IOException {
    }

    protected void readBody(DataReader dataReader) throws IOException {
    }
}
