package com.quarelia.sdk.collector;

import java.io.IOException;

/**
 * The recorder's writer thread: takes records off the queue in order and writes each to the
 * session file until the recorder is stopped, then writes what is left and closes the file.
 */
public final class WriterLoop implements Runnable
{
    final Recorder recorder;

    public WriterLoop(Recorder recorder)
    {
        this.recorder = recorder;
    }

    @Override
    public final void run()
    {
        try
        {
            RecordFile file = new RecordFile(this.recorder);
            try
            {
                while (true)
                    write(file, this.recorder.queue.take());
            }
            catch (InterruptedException stopped)
            {
                // stop() interrupts the take; the records queued before it are still written.
                Record record;
                while ((record = this.recorder.queue.poll()) != null)
                    write(file, record);
            }
            finally
            {
                file.close();
            }
        }
        catch (IOException e)
        {
            // the file ends here; what was written stays pending
        }
    }

    private static void write(RecordFile file, Record record) throws IOException
    {
        if (!record.isSkipped())
            file.write(record);
    }
}
