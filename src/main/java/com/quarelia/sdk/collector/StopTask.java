package com.quarelia.sdk.collector;

/**
 * Stops the recorder detached from the collector, if any, and drains it.
 */
final class StopTask implements Runnable
{
    final DataCollector collector;
    final Recorder recorder;

    StopTask(DataCollector collector, Recorder recorder)
    {
        this.collector = collector;
        this.recorder = recorder;
    }

    @Override
    public final void run()
    {
        if (this.recorder == null)
            return;
        this.recorder.stop();
        new DrainTask(this.collector, this.recorder).run();
    }
}
