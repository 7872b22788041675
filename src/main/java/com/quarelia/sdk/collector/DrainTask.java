package com.quarelia.sdk.collector;

/**
 * Waits until a stopped recorder's writer thread has written out its queue, then uploads the
 * finished session file.
 */
public final class DrainTask implements Runnable
{
    final DataCollector collector;
    final Recorder recorder;

    public DrainTask(DataCollector collector, Recorder recorder)
    {
        this.collector = collector;
        this.recorder = recorder;
    }

    @Override
    public final void run()
    {
        try
        {
            if (this.recorder.thread != null)
                this.recorder.thread.join();
        }
        catch (InterruptedException e)
        {
            return;
        }
        new PendingUploadTask(this.collector, this.recorder.fileName).run();
    }
}
