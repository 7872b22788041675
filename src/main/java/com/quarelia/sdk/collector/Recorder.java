package com.quarelia.sdk.collector;

import android.content.Context;
import android.location.Location;

import java.util.concurrent.BlockingQueue;

/**
 * One collection session. Records are queued here and a WriterLoop thread writes them, in queue
 * order, to the file named after the session. State 0 is new, 1 running, 2 stopped; the location
 * service starts the thread, and only a running recorder takes records.
 */
public final class Recorder
{
    public final Object lock = new Object();
    public int state;
    public BlockingQueue<Record> queue;
    public Thread thread;
    final Context context;
    public final String fileName;
    final int gameId;
    final String configKey;
    public final AccessPointIndex accessPoints = new AccessPointIndex(this);
    public final DeviceRegistry registry = new DeviceRegistry(this);
    // The rotation steps last written, so that a repeated rotation is skipped.
    short pendingShortA;
    short pendingShortB;
    short pendingShortC;

    public Recorder(Context context, String fileName, int gameId, String configKey)
    {
        this.context = context;
        this.fileName = fileName;
        this.gameId = gameId;
        this.configKey = configKey;
    }

    /**
     * A full queue drops the record rather than hold up the sensor thread that brings it.
     */
    public final void enqueue(Record record)
    {
        synchronized (this.lock)
        {
            if (this.state == 1)
                this.queue.offer(record);
        }
    }

    final void enqueueLocation(int source, Location location)
    {
        enqueue(new LocationRecord(this, source, location));
    }

    final void enqueueCode(int code)
    {
        enqueue(new ByteRecord(this, (byte)code));
    }

    /**
     * Takes no more records. A running writer thread is interrupted; it writes what is still
     * queued, then closes the file.
     */
    public final void stop()
    {
        synchronized (this.lock)
        {
            if (this.state == 1)
                this.thread.interrupt();
            this.state = 2;
        }
    }
}
