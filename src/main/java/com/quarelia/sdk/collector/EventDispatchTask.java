package com.quarelia.sdk.collector;

/**
 * Records one step event: the number of steps and their bearing.
 */
public final class EventDispatchTask implements Runnable
{
    final DataCollector collector;
    final int steps;
    final float bearing;

    public EventDispatchTask(DataCollector collector, int steps, float bearing)
    {
        this.collector = collector;
        this.steps = steps;
        this.bearing = bearing;
    }

    @Override
    public final void run()
    {
        Recorder rec = this.collector.sink;
        if (rec != null)
            rec.enqueue(new ValueRecord(rec, this.steps, this.bearing));
    }
}
