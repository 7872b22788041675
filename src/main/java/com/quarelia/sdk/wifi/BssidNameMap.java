/*
 * Maps BSSID strings to a shared name. addBssid registers a MAC with its frequency: if a stored
 * key differs from the new one in at most one of its first six bytes and not at all at indices 6
 * and 7, the new key reuses that entry's name; otherwise the MAC string becomes its own name.
 * lookupName converts its input the same way and falls back to the input BSSID when the frequency
 * is negative or nothing is stored. toKey parses the colon-separated hex MAC through MacKeyBuilder
 * into a BssidKey.
 */
package com.quarelia.sdk.wifi;

import com.quarelia.sdk.wifi.key.MacKeyBuilder;

import java.util.Hashtable;
import java.util.Map;

public final class BssidNameMap {

    private final Hashtable<BssidKey, String> entries = new Hashtable<>();

    private BssidKey toKey(String macAddress, int frequency) {
        MacKeyBuilder macBuilder = new MacKeyBuilder();
        String[] bytes = macAddress.split(":");
        // Exactly six colon-separated parts are accepted, e.g. "aa:bb:cc:dd:ee:ff"; any other
        // count throws a RuntimeException, and a non-hex part makes parseInt throw
        // NumberFormatException.
        if (bytes.length != 6) {
            throw new RuntimeException("wtf " + macAddress);
        }

        for (String b : bytes) {
            // Each part is one hex byte
            macBuilder.addByte(Integer.parseInt(b, 16));
        }

        macBuilder.setFrequency(frequency);
        return new BssidKey(this, macBuilder.build().toBytes());
    }

    public final void addBssid(String macAddress, int frequency) {
        // Negative frequencies are ignored, as lookupName also returns such BSSIDs unchanged.
        if (frequency < 0) {
            return;
        }

        BssidKey newKey = toKey(macAddress, frequency);
        // An exact key that is already stored keeps its name, so adding it again changes nothing.
        if (entries.containsKey(newKey)) {
            return;
        }

        // Check for similar mac addresses
        for (Map.Entry<BssidKey, String> prevEntry : entries.entrySet()) {
            BssidKey testKey = prevEntry.getKey();
            boolean isSimilar = true;

            int diffCount = 0;
            // Reads indices 0 to 7 of both keys, so keys need at least eight bytes. If two keys
            // differ only at index 5, the later one gets the earlier one's name; any difference at
            // index 6 or 7 rules the pair out.
            for (int i = 0; i < 8; ++i) {
                if (newKey.macBytes[i] != testKey.macBytes[i]) {
                    ++diffCount;
                    if (i >= 6) {
                        // The last two bytes must match
                        isSimilar = false;
                        break;
                    }
                }
            }

            // At most one byte may differ
            if (isSimilar && diffCount > 1) {
                isSimilar = false;
            }

            if (isSimilar) {
                // Use the old name
                entries.put(newKey, prevEntry.getValue());
                return;
            }
        }
        // No similar key exists, so the MAC string itself becomes the name.
        entries.put(newKey, macAddress);
    }

    public final String lookupName(String bssid, int frequency) {
        if (frequency < 0) {
            return bssid;
        }

        // Goes through toKey, so a malformed BSSID throws here rather than falling back.
        String name = entries.get(toKey(bssid, frequency));
        if (name == null) {
            return bssid;
        }

        return name;
    }
}
