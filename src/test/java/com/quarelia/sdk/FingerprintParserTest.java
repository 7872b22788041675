package com.quarelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.util.Base64;

import com.quarelia.sdk.beacon.IBeacon;
import com.quarelia.sdk.correlation.Sample;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.wifi.WifiFingerprint;

import okio.Buffer;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FingerprintParserTest {
    private static final String AP1 = "00:11:22:33:44:55";
    private static final String AP2 = "66:77:88:99:aa:bb";
    private static final UUID BEACON = UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0");

    // Latitude and longitude as float bits, then the floor as an unsigned LEB128 of its 32 bits.
    private static Buffer point(float lat, float lng, int floor) {
        Buffer b = new Buffer().writeInt(Float.floatToIntBits(lat)).writeInt(Float.floatToIntBits(lng));
        long rest = floor & 0xFFFFFFFFL;
        for (; rest >= 0x80; rest >>>= 7) {
            b.writeByte((int) (rest & 0x7F | 0x80));
        }
        return b.writeByte((int) rest);
    }

    // Records are fixed-size blocks; zeros fill what the fields leave.
    private static byte[] record(int size, Buffer... parts) {
        Buffer record = new Buffer();
        for (Buffer part : parts) {
            record.write(part, part.size());
        }
        while (record.size() < size) {
            record.writeByte(0);
        }
        return record.readByteArray();
    }

    private static void section(Buffer file, int tag, Buffer header, Buffer body) {
        file.writeByte(tag).writeByte((int) header.size()).write(header.readByteArray());
        file.writeLong(body.size()).write(body.readByteArray());
    }

    // A fingerprint: 21-byte key (node id, point), a count, then (AP index, -dBm x 10) pairs.
    private static void fingerprint(Buffer body, long node, Buffer point, int... readings) {
        body.write(record(21, new Buffer().writeLong(node), point)).writeByte(readings.length / 2);
        for (int reading : readings) {
            body.writeShort(reading);
        }
    }

    private static Buffer floats(float... values) {
        Buffer b = new Buffer();
        for (float value : values) {
            b.writeInt(Float.floatToIntBits(value));
        }
        return b;
    }

    // The set as GET /fp/sets/{id} sends it in "data": Base64 of the gzipped file.
    private static String fingerprintSet(int version) throws Exception {
        Buffer header = new Buffer().writeByte(version).writeLong(1700000000000L).writeUtf8("Mall A").writeByte(0);
        Buffer file = new Buffer().writeUtf8("FP").writeByte((int) header.size()).write(header.readByteArray());

        Buffer fingerprints = new Buffer();
        fingerprint(fingerprints, 101, point(32.08f, 34.78f, 1), 0, 655, 1, 720);
        fingerprint(fingerprints, 102, point(32.0801f, 34.7801f, 1), 0, 700);
        fingerprint(fingerprints, 103, point(32.0802f, 34.7802f, -1), 1, 580);
        section(file, 1, new Buffer().writeByte(21).writeByte(4), fingerprints);

        section(file, 0, new Buffer().writeByte(8), new Buffer()
                .write(ByteString.decodeHex("001122334455096c"))
                .write(ByteString.decodeHex("66778899aabb143c")));

        section(file, 3, new Buffer().writeByte(9), new Buffer().writeUtf8("unknown"));

        Buffer traces = new Buffer().writeInt(7).writeByte(2);
        traces.write(record(25, point(32.08f, 34.78f, 1), floats(10f, -20f, 40f)));
        traces.write(record(25, point(32.0801f, 34.7801f, 1), floats(11f, -21f, 41f)));
        section(file, 6, new Buffer().writeByte(4).writeByte(25), traces);

        section(file, 7, new Buffer().writeByte(45), new Buffer().write(record(45, new Buffer().writeLong(0)
                .writeLong(BEACON.getMostSignificantBits()).writeLong(BEACON.getLeastSignificantBits())
                .writeShort(100).writeShort(7).writeInt(-59), point(32.0802f, 34.7802f, -1))));

        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(file.readByteArray());
        }
        return Base64.encodeToString(gzip.toByteArray(), Base64.DEFAULT);
    }

    private static ParseResult parse(String data) throws Exception {
        return new FingerprintParser(new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, 0))), "venue-7").parse();
    }

    @Test
    public void setParsesIntoRecordsThatReachTheEstimatorMaps() throws Exception {
        String data = fingerprintSet(1);
        ParseResult result = parse(data);

        assertEquals(3, result.aps.size());
        WifiFingerprint first = result.aps.get(0);
        assertEquals("101", first.key);
        assertEquals("venue-7", first.name);
        assertEquals(32.08f, (float) first.location.getLatitude(), 0f);
        assertEquals(1.0, first.location.getAltitude(), 0);
        assertEquals(-65.5f, first.getAccessPoint(AP1).level, 0f);
        assertEquals(2412, first.getAccessPoint(AP1).frequency);
        assertEquals(5180, first.getAccessPoint(AP2).frequency);
        assertEquals(-1.0, result.aps.get(2).location.getAltitude(), 0);

        Trace trace = result.traces.get(0);
        assertEquals(1, result.traces.size());
        assertEquals("venue-7", trace.siteId);
        // Named by position; samples print as x,y,z <lat,lng,floor> (index).
        assertEquals("1: " + new Sample(0, 10f, -20f, 40f, 32.08f, 34.78f, 1) + "\n"
                + new Sample(1, 11f, -21f, 41f, 32.0801f, 34.7801f, 1) + "\n", trace.toString());

        IBeacon beacon = result.beacons.get(0);
        assertEquals(1, result.beacons.size());
        assertEquals(BEACON, beacon.uuid);
        assertEquals(100, beacon.major);
        assertEquals(7, beacon.minor);
        assertEquals(-59, beacon.txPower);
        Location where = beacon.location;
        assertEquals(34.7802f, (float) where.getLongitude(), 0f);
        assertEquals(-1.0, where.getAltitude(), 0);

        // The loader finds the set where FingerprintDownloadTask stores it and applies it.
        Context context = RuntimeEnvironment.getApplication();
        try (OutputStream out = context.openFileOutput("fp-venue-7", Context.MODE_PRIVATE)) {
            out.write(Base64.decode(data, 0));
        }
        context.getSharedPreferences("com.quarelia.sdk", Context.MODE_PRIVATE).edit()
                .putLong("fp-venue-7", System.currentTimeMillis()).apply();
        final CountDownLatch applied = new CountDownLatch(1);
        PositioningEngine engine = new PositioningEngine(context, new PositionCallback() {
            @Override
            public void onPosition(int sourceType, Location current, Location previous, Location last) {
            }

            @Override
            public void onRefresh() {
                applied.countDown();
            }
        });
        engine.fingerprintLoader.loadFingerprints("venue-7");
        assertTrue(applied.await(5, TimeUnit.SECONDS));

        WifiPositionEstimator estimator = engine.wifiTracker;
        assertEquals(new HashSet<>(Arrays.asList("101", "102", "103")), estimator.apMap.keySet());
        assertEquals(2, estimator.apSets.get(AP1).size());
        assertEquals(2, estimator.apSets.get(AP2).size());
        assertEquals(-65.5f, estimator.apStrengths.get(AP1), 0f);
        assertEquals(-58f, estimator.apStrengths.get(AP2), 0f);
    }

    @Test
    public void setOfAnotherVersionIsRefused() throws Exception {
        ParseResult result = parse(fingerprintSet(2));
        assertEquals(0, result.aps.size());
        assertEquals(0, result.beacons.size());
        assertEquals(0, result.traces.size());
    }
}
