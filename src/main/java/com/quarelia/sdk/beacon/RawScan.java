/*
 * Represents one BLE advertisement: address, name, RSSI, raw record bytes and arrival time.
 * getAddressAsLong packs the colon-separated hex address into a long and caches it, with -1
 * marking not yet computed. parseIBeacon walks the advertisement's length-type structures to the
 * first manufacturer-specific one, checks the iBeacon prefix, and reads UUID, major, minor and tx
 * power. Its outcome, a beacon or null, is cached on the first call, so later calls never reparse.
 */
package com.quarelia.sdk.beacon;

import okio.Buffer;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.UUID;

public final class RawScan {
    public final String address;
    public final String name;
    public final int rssi;
    public final byte[] scanRecord;
    private long addressLong = -1;
    private IBeacon cachedBeacon;
    private boolean parsed = false;
    public final long timestamp;

    RawScan(String address, String name, int rssi, byte[] scanRecord, long timestamp) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
    }

    public final long getAddressAsLong() {
        if (this.addressLong != -1) {
            return this.addressLong;
        }
        // Two zero bytes followed by the six address bytes make up one long.
        Buffer buffer = new Buffer().writeByte(0).writeByte(0);
        for (String s : this.address.split(":")) {
            // Each part is parsed as base 16, and a malformed part throws NumberFormatException.
            buffer.writeByte(Integer.parseInt(s.toLowerCase(), 16));
        }
        try {
            this.addressLong = buffer.readLong();
            return this.addressLong;
        } catch (IllegalStateException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public final IBeacon parseIBeacon() {
        if (this.parsed) {
            return this.cachedBeacon;
        }
        // Records shorter than 23 bytes are treated as non-beacons, and that result is cached.
        if (this.scanRecord == null || this.scanRecord.length < 23) {
            this.parsed = true;
            return null;
        }
        Buffer reader = new Buffer().write(this.scanRecord);
        try {
            boolean searching = true;
            boolean foundManufacturerData = false;
            while (searching) {
                if (reader.exhausted()) {
                    break;
                }
                // Each structure starts with a length byte covering the type byte and the data,
                // followed by the type byte.
                int length = StreamReaders.readUnsignedByte(reader);
                if (StreamReaders.readUnsignedByte(reader) == 255) {
                    foundManufacturerData = true;
                    searching = false;
                } else {
                    // The length includes the type byte already read, so length - 1 skips exactly
                    // the data.
                    reader.skip((long) (length - 1));
                }
            }
            if (foundManufacturerData) {
                long companyCode = 2;
                // Skips the two-byte company identifier.
                reader.skip(companyCode);
                // 0x0215 marks an iBeacon payload
                if (reader.readShort() == 533) {
                    // The UUID is read as two big-endian longs, 16 bytes in all.
                    UUID uuid = new UUID(reader.readLong(), reader.readLong());
                    int major = StreamReaders.readUnsignedShort(reader);
                    int minor = StreamReaders.readUnsignedShort(reader);
                    // Tx power is read unsigned, so it lies in 0..255.
                    int txPower = StreamReaders.readUnsignedByte(reader);
                    this.cachedBeacon = new IBeacon(uuid, major, minor, txPower, this.rssi);
                    this.parsed = true;
                    return this.cachedBeacon;
                }
            }
            // Also reached when no manufacturer structure was found or the prefix did not match.
            this.parsed = true;
            return null;
        } catch (IOException | IllegalStateException e) {
            this.parsed = true;
            return null;
        }
    }
}
