/*
 * Reads one access-point record: six raw bytes, each printed as two lowercase hex digits joined by
 * colons, then a signed 16-bit channel.
 */
package com.quarelia.sdk;

import okio.BufferedSource;

import java.io.IOException;

final class AccessPointEntry {
    final String mac;
    final int channel;
    AccessPointEntry(FingerprintParser file, BufferedSource dataReader, byte b) throws IOException {
        byte[] mac = dataReader.readByteArray(6L);
        this.mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
        this.channel = dataReader.readShort();
    }
}
