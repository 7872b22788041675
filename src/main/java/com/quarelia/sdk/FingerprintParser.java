/*
 * Turns a fingerprint set stream into Wi-Fi fingerprints, beacons and traces. After the header, it
 * reads tagged sections until the stream ends, keeping the last section of each known type and
 * handing other tags to TableSection. It then joins each edge group's signal entries to
 * access-point records by index, turns each link group into a numbered trace and each node record
 * into a beacon. An IOException stops parsing and returns the lists built so far, so a truncated
 * file gives partial or empty results instead of an error.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.beacon.IBeacon;
import com.quarelia.sdk.correlation.Sample;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.geo.StreamReaders;
import com.quarelia.sdk.wifi.WifiFingerprint;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FingerprintParser {
    private BufferedSource input;
    private String key;

    public FingerprintParser(InputStream inputStream, String key) {
        BufferedSource read = Okio.buffer(Okio.source(inputStream));
        this.input = read;
        this.key = key;
    }

    public final ParseResult parse() {
        SegmentSection segmentSection;
        NodeSection nodeSection;
        LinkSection linkSection;
        EdgeSection edgeSection;

        List<WifiFingerprint> aps = new ArrayList<>();
        List<IBeacon> beacons = new ArrayList<>();
        List<Trace> traces = new ArrayList<>();

        String format = String.format("Starting Parsing venue file: %s", key);

        try {

            // A bad magic or version throws IOException here, which is caught below and gives
            // three empty lists.
            FileHeader fileHeader = new FileHeader(input);

            String fileHeaderInfo = "getFPs: " + fileHeader.version + " " + fileHeader.timestamp + " " + fileHeader.venueName;

            segmentSection = null;
            edgeSection = null;
            nodeSection = null;
            linkSection = null;

            while (!input.exhausted()) {
                // Each section starts with a type tag
                int unsignedByte = StreamReaders.readUnsignedByte(input);
                switch (unsignedByte) {
                    case 0:

                        // A repeated tag replaces the earlier section of that type.
                        segmentSection = new SegmentSection(this, input, (byte) 0);
                        break;
                    case 1:

                        edgeSection = new EdgeSection(this, input, (byte) 0);
                        break;
                    case 6:

                        linkSection = new LinkSection(this, input, (byte) 0);
                        break;
                    case 7:

                        nodeSection = new NodeSection(this, input, (byte) 0);
                        break;
                    default:

                        // The section built for any other tag is discarded.
                        new TableSection(this, input, (byte) 0);
                        break;
                }
            }
            // Fingerprints need both sections, because edge entries point to access points by
            // index into the segment list.
            if (edgeSection != null && segmentSection != null) {


                for (EdgeGroup group: edgeSection.groups) {

                    // The group's node id becomes the fingerprint's string id, and its latitude,
                    // longitude and floor become the fingerprint's location.
                    WifiFingerprint wifiFingerprint = new WifiFingerprint(this.key, String.valueOf(group.nodeId), LocationUtils.createLocationWithAltitude(group.latitude, group.longitude, group.floor));

                    for (SignalEntry signalEntry: group.edges) {
                        AccessPointEntry apEntry;
                        // apIndex must be a valid index into segments. An out-of-range value
                        // throws IndexOutOfBoundsException, which leaves parse because only
                        // IOException is caught.
                        apEntry = segmentSection.segments.get(signalEntry.apIndex);
                        wifiFingerprint.addReading(apEntry.mac, signalEntry.signal, apEntry.channel);
                    }

                    aps.add(wifiFingerprint);
                }

            }
            if (linkSection != null) {
                // Traces are numbered from 1, so the first link group becomes trace "1".
                int i = 0;

                for (LinkGroup linkGroup: linkSection.groups) {
                    i++;
                    Sample[] samples = new Sample[linkGroup.links.size()];

                    int i2 = 0;
                    while (i2 < linkGroup.links.size()) {
                        LinkRecord link = linkGroup.links.get(i2);
                        // Each sample's index is its position in the group, starting at 0.
                        samples[i2] = new Sample(i2, link.coordX, link.coordY, link.coordZ, link.latitude, link.longitude, link.floor);
                        i2++;
                    }
                    Trace trace = new Trace(samples);
                    trace.name = String.valueOf(i);
                    trace.siteId = this.key;
                    traces.add(trace);

                }
            }
            if (nodeSection != null) {
                for (NodeRecord nodeRecord : nodeSection.nodes) {
                    // Builds the UUID from the record's two 64-bit fields, with toId as the most
                    // significant half and createdAt as the least.
                    UUID uuid = new UUID(nodeRecord.toId, nodeRecord.createdAt);

                    int sType = nodeRecord.kind;
                    int pos0 = nodeRecord.level;
                    int pos1 = nodeRecord.flags;

                    Location location = LocationUtils.createLocationWithAltitude(nodeRecord.latitude, nodeRecord.longitude, nodeRecord.floor);
                    beacons.add(new IBeacon(uuid, sType, pos0, pos1, location));
                }
            }

        } catch (IOException ignored) {

        }

        return new ParseResult(aps, beacons, traces);
    }
}
