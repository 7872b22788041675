package com.quarelia.sdk.collector;

import com.quarelia.sdk.poi.POI;

/**
 * Logs where a POI lies: its id, position and floor.
 */
public final class PoiLocationRecord implements Record
{
    final float lat;
    final float lng;
    final Recorder owner;
    final String poiId;
    final long timestamp;
    final int floor;
    public PoiLocationRecord(Recorder recorder, POI paramPOI)
    {
        this.owner = recorder;
        // Google POIs store an empty id, which writes only the terminator.
        this.poiId = paramPOI.isGoogle() ? "" : paramPOI.getId();
        this.lat = (float)paramPOI.getLat();
        this.lng = (float)paramPOI.getLng();
        this.floor = paramPOI.getFloor();
        this.timestamp = System.currentTimeMillis();
    }
    @Override
    public final byte getType()
    {
        return 20;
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
        // Layout: id bytes, zero byte, lat and lng float bits, then floor as a short.
        if ((this.poiId != null) && (this.poiId.length() != 0))
            writer.writeBytes(this.poiId.getBytes());
        writer.writeByte(0).writeInt(Float.floatToIntBits(this.lat)).writeInt(Float.floatToIntBits(this.lng)).writeShort(this.floor);
    }
}
