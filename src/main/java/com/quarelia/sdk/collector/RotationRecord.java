package com.quarelia.sdk.collector;

import com.quarelia.sdk.geo.AngleMath;

final class RotationRecord implements Record
{
    final short xBits;
    final short yBits;
    final short zBits;
    final Recorder owner;
    final long timestamp;

    RotationRecord(Recorder recorder, float x, float y, float z)
    {
        this.owner = recorder;
        // Each angle maps onto 0..31 steps of 360/31 degrees; 90 gives 31 * 0.25 = 7.75, rounded
        // to 8.
        this.xBits = (short)(int)Math.round(31.0D * (AngleMath.normalizeDegrees(x) / 360.0D));
        this.yBits = (short)(int)Math.round(31.0D * (AngleMath.normalizeDegrees(y) / 360.0D));
        this.zBits = (short)(int)Math.round(31.0D * (AngleMath.normalizeDegrees(z) / 360.0D));
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 9;
    }

    @Override
    public final long getTimestamp()
    {
        return this.timestamp;
    }

    @Override
    public final boolean isSkipped()
    {
        // Skipped when all three steps equal those last written through the same recorder.
        return (this.owner.pendingShortA == this.xBits) && (this.owner.pendingShortB == this.yBits) && (this.owner.pendingShortC == this.zBits);
    }

    @Override
    public final void write(RecordFile.ByteWriter writer)
    {
        // three 5-bit angles packed into one short
        writer.writeShort((short)(0x7C00 & this.zBits << 10 | 0x3E0 & this.yBits << 5 | 0x1F & this.xBits << 0));
        // Remember what was just written so the next identical rotation is skipped.
        this.owner.pendingShortA = this.xBits;
        this.owner.pendingShortB = this.yBits;
        this.owner.pendingShortC = this.zBits;
    }
}
