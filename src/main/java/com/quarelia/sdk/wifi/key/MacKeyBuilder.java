package com.quarelia.sdk.wifi.key;

/**
 * Builds the eight-byte key of a BSSID: its six MAC bytes in the order added, then the frequency
 * as two big-endian bytes.
 */
public final class MacKeyBuilder {
    private final byte[] bytes = new byte[8];
    private int length;

    public final void addByte(int b) {
        bytes[length++] = (byte) b;
    }

    public final void setFrequency(int frequency) {
        bytes[6] = (byte) (frequency >> 8);
        bytes[7] = (byte) frequency;
    }

    public final MacKeyBuilder build() {
        return this;
    }

    public final byte[] toBytes() {
        return bytes;
    }
}
