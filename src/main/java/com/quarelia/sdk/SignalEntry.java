/*
 * Reads one fingerprint reading: an unsigned 16-bit access-point index, then an unsigned 16-bit
 * signal in tenths, which is stored negated.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.geo.StreamReaders;
import okio.BufferedSource;

import java.io.IOException;

final class SignalEntry {
    final int apIndex;
    final float signal;
    SignalEntry(FingerprintParser file, BufferedSource dataReader, byte b) throws IOException {
        int readUnsignedShort = StreamReaders.readUnsignedShort(dataReader);
        this.apIndex = readUnsignedShort;
        float readUnsignedShortf = StreamReaders.readUnsignedShort(dataReader);
        // Example: a raw 650 becomes -65.0.
        this.signal = -(readUnsignedShortf / 10.0f); // weaker has high positive value
    }
}
