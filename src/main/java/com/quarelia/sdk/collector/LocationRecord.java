package com.quarelia.sdk.collector;

import android.location.Location;

/**
 * A location fix with the id of the source that gave it (0 last known, 1 network, 2 GPS).
 */
public final class LocationRecord implements Record
{
    final int source;
    final float lat;
    final float lng;
    final double altitude;
    final float accuracy;
    final Recorder owner;
    final long timestamp;

    /**
     * A position set by hand; it is recorded with source 13, as the service publishes it.
     */
    public LocationRecord(Recorder recorder, Location location)
    {
        this(recorder, 13, location);
    }

    LocationRecord(Recorder recorder, int source, Location location)
    {
        this.owner = recorder;
        this.source = source;
        this.lat = (float)location.getLatitude();
        this.lng = (float)location.getLongitude();
        this.altitude = location.getAltitude();
        this.accuracy = location.getAccuracy();
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 2;
    }

    @Override
    public final long getTimestamp()
    {
        return this.timestamp;
    }

    @Override
    public final boolean isSkipped()
    {
        return false;
    }

    @Override
    public final void write(RecordFile.ByteWriter writer)
    {
        // Source as a byte, lat and lng as float bits, altitude in whole metres (the floor indoors)
        // and accuracy with one decimal, both as shorts.
        writer.writeByte(this.source).writeInt(Float.floatToIntBits(this.lat)).writeInt(Float.floatToIntBits(this.lng)).writeShort((int)Math.round(this.altitude)).writeShort(Math.round(10.0F * this.accuracy));
    }
}
