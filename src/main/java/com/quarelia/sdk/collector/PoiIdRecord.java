package com.quarelia.sdk.collector;

import com.quarelia.sdk.poi.POI;

/**
 * Logs one POI by its id, stamped with the time the record was created.
 */
public final class PoiIdRecord implements Record
{
    final Recorder owner;
    final String poiId;
    final long timestamp;

    public PoiIdRecord(Recorder recorder, POI paramPOI)
    {
        this.owner = recorder;
        this.poiId = paramPOI.getId();
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 17;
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
        // Id bytes in the default charset, then a zero byte that ends the field.
        writer.writeBytes(this.poiId.getBytes()).writeByte(0);
    }
}
