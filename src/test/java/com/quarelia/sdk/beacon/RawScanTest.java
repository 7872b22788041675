package com.quarelia.sdk.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okio.Buffer;
import okio.ByteString;

import org.junit.Test;

import java.util.UUID;

public class RawScanTest {
    // A scan record as the platform hands it over: AD structures, then zeros up to 62 bytes.
    private static byte[] scanRecord(String adStructures) {
        Buffer record = new Buffer().write(ByteString.decodeHex(adStructures));
        while (record.size() < 62) {
            record.writeByte(0);
        }
        return record.readByteArray();
    }

    @Test
    public void iBeaconFrameIsParsedAndOtherFramesArePassedOver() {
        // Flags, then manufacturer data: Apple 0x004c, iBeacon 0x0215, UUID, major 1, minor 2, tx 0xc5.
        RawScan iBeacon = new RawScan("AA:BB:CC:DD:EE:FF", "tag", -70, scanRecord(
                "020106" + "1aff4c000215" + "e2c56db5dffb48d2b060d0f5a71096e0" + "0001" + "0002" + "c5"), 1L);
        IBeacon beacon = iBeacon.parseIBeacon();
        assertEquals(UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0"), beacon.uuid);
        assertEquals(1, beacon.major);
        assertEquals(2, beacon.minor);
        // The tx power byte is read unsigned.
        assertEquals(0xc5, beacon.txPower);
        assertEquals(-70f, beacon.rssi, 0f);
        assertEquals(0x0000AABBCCDDEEFFL, iBeacon.getAddressAsLong());

        // An Eddystone frame has no manufacturer data; its odd zero padding runs the walk off the end.
        RawScan eddystone = new RawScan("11:22:33:44:55:66", null, -60, scanRecord(
                "020106" + "0303aafe" + "1116aafe10f6037777772e6578616d706c65"), 1L);
        assertNull(eddystone.parseIBeacon());
    }
}
