/*
 * Key for a BSSID byte array in BssidNameMap's table, with equality based on the array contents
 * rather than identity. equals walks both arrays byte by byte, and hashCode folds the bytes with
 * multiplier 31 and caches the result.
 */
package com.quarelia.sdk.wifi;

public final class BssidKey {

    private int cachedHash;

    /**
     * Stored as given and never copied; since the hash is cached, the bytes must not change once
     * the key is in a table.
     */
    public final byte[] macBytes;

    final BssidNameMap map;

    public BssidKey(BssidNameMap bssidNameMap, byte[] macBytes) {
        this.map = bssidNameMap;
        this.macBytes = macBytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BssidKey)) {
            return false;
        }

        // compare
        BssidKey that = (BssidKey) obj;
        if (this.macBytes.length != that.macBytes.length) {
            return false;
        }

        // left counts the bytes still to compare and right indexes them; the loop returns true
        // once left reaches zero, so two 8-byte arrays match only after 8 equal comparisons.
        int left = this.macBytes.length;
        int right = 0;
        while (true) {
            int i = left - 1;
            if (left == 0) {
                return true;
            }

            if (this.macBytes[right] != that.macBytes[right]) {
                return false;
            }
            ++right;
            left = i;
        }
    }

    @Override
    public final int hashCode() {
        int hashCode = this.cachedHash;
        int length = this.macBytes.length;

        // A cached value of zero means not yet computed, so a key whose bytes hash to 0 is
        // recomputed on each call but still returns 0.
        if (hashCode == 0 && length > 0) {
            // calculate the hash
            for (int i = 0; i < length; ++i) {
                // Bytes are signed, so 0xFF adds -1 rather than 255.
                hashCode = (hashCode * 31) + this.macBytes[i];
            }
            this.cachedHash = hashCode;
        }
        return hashCode;
    }
}
