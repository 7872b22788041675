package com.quarelia.sdk.collector;

import com.quarelia.sdk.poi.POI;

/**
 * Logs a POI's full details; lat and lng are narrowed to float, which keeps about seven
 * significant digits.
 */
public final class PoiDetailRecord implements Record
{
    final String description;
    final float lat;
    final float lng;
    final int floor;
    final String graph;
    final String name;
    final Recorder owner;
    final long timestamp;
    final int type;

    public PoiDetailRecord(Recorder recorder, POI paramPOI)
    {
        this.owner = recorder;
        this.name = paramPOI.getName();
        this.description = paramPOI.getDescription();
        this.type = paramPOI.getType();
        this.lat = (float)paramPOI.getLat();
        this.lng = (float)paramPOI.getLng();
        this.floor = paramPOI.getFloor();
        this.graph = paramPOI.getGraph();
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 18;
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
        // A null or empty string writes no bytes, only its zero terminator, so each text field
        // stays delimited.
        if (this.name != null)
        {
            int i = this.name.length();
            if (i > 0)
                writer.writeBytes(this.name.getBytes());
        }
        writer.writeByte(0);
        if (this.description != null)
        {
            int j = this.description.length();
            if (j > 0)
                writer.writeBytes(this.description.getBytes());
        }
        // Fixed part: type and floor as shorts, lat and lng as raw float bits of four bytes each.
        writer.writeByte(0).writeShort(this.type).writeInt(Float.floatToIntBits(this.lat)).writeInt(Float.floatToIntBits(this.lng)).writeShort(this.floor);
        if (this.graph != null)
        {
            int k = this.graph.length();
            if (k > 0)
                writer.writeBytes(this.graph.getBytes());
        }
        writer.writeByte(0);
    }
}
