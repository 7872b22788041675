/*
 * Reads one length-prefixed section, copying a header of up to 255 bytes and a body sized by a
 * big-endian long into separate Buffers, then calls readHeader before readBody. Subclasses take
 * their record sizes from the header, and their exhausted() loops end at the section's end, not at
 * the end of the stream.
 */
package com.quarelia.sdk;

import okio.Buffer;
import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;

class TableSection {
    final FingerprintParser file;

    private TableSection(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        this.file = fingerprintParser;
        Buffer correlator = new Buffer();
        Buffer correlator2 = new Buffer();
        // Header length is a single byte, body length a long.
        dataReader.readFully(correlator, StreamReaders.readUnsignedByte(dataReader));
        dataReader.readFully(correlator2, dataReader.readLong());
        // These overridable calls run from the constructor, so they run before any subclass field
        // initializer or constructor body.
        readHeader(correlator);
        readBody(correlator2);
    }

    TableSection(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    protected void readHeader(BufferedSource dataReader) throws IOException {
    }

    protected void readBody(BufferedSource dataReader) throws IOException {
    }
}
