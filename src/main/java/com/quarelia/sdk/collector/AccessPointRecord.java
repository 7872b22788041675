package com.quarelia.sdk.collector;

/**
 * Describes an access point the first time a session sees it, under the id that the scan records
 * use for it.
 */
public final class AccessPointRecord implements Record
{
    final int id;
    final String bssid;
    final String ssid;
    final int frequency;
    final int channelWidth;
    final int centerFreq0;
    final int centerFreq1;
    final AccessPointIndex index;
    final long timestamp;

    public AccessPointRecord(AccessPointIndex index, int id, String bssid, String ssid, int frequency, int channelWidth, int centerFreq0, int centerFreq1)
    {
        this.index = index;
        this.id = id;
        this.bssid = bssid;
        this.ssid = ssid;
        this.frequency = frequency;
        this.channelWidth = channelWidth;
        this.centerFreq0 = centerFreq0;
        this.centerFreq1 = centerFreq1;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 4;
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
        // Id as a short, BSSID and SSID each ended by a zero byte, then the frequencies in MHz as
        // shorts around the channel width code as a byte.
        writer.writeShort(this.id).writeBytes(this.bssid.getBytes()).writeByte(0).writeBytes(this.ssid.getBytes()).writeByte(0);
        writer.writeShort(this.frequency).writeByte(this.channelWidth).writeShort(this.centerFreq0).writeShort(this.centerFreq1);
    }
}
