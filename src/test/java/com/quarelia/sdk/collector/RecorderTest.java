package com.quarelia.sdk.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.util.concurrent.ArrayBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecorderTest
{
    @Test
    public void recordsReachTheFileInTheOrderEnqueued() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // Started as the location service starts a session.
        Recorder recorder = new Recorder(context, "C_1", 42, "Pixel");
        recorder.state = 1;
        recorder.queue = new ArrayBlockingQueue<>(300);
        recorder.thread = new Thread(new WriterLoop(recorder));
        recorder.thread.start();

        recorder.enqueue(new ShortRecord(recorder, (short)3));
        recorder.enqueueCode(2);
        recorder.enqueue(new RotationRecord(recorder, 90, 0, 180));
        recorder.enqueue(new RotationRecord(recorder, 90, 0, 180));
        recorder.enqueue(new FloorLocationRecord(recorder, 32.1F, 34.8F, 2));
        recorder.stop();
        recorder.thread.join(5000);
        assertFalse(recorder.thread.isAlive());
        recorder.enqueue(new ShortRecord(recorder, (short)9));

        DataInputStream in = new DataInputStream(context.openFileInput("C_1"));
        assertEquals(42, in.readInt());
        byte[] name = new byte[6];
        in.readFully(name);
        assertEquals("Pixel\0", new String(name));
        assertEquals(10, in.readByte());
        in.readLong();
        assertEquals(3, in.readShort());
        assertEquals(11, in.readByte());
        in.readLong();
        assertEquals(2, in.readByte());
        // the repeated rotation is skipped
        assertEquals(9, in.readByte());
        in.readLong();
        assertEquals(16 << 10 | 8, in.readShort());
        assertEquals(22, in.readByte());
        in.readLong();
        assertEquals(32.1F, in.readFloat(), 0);
        assertEquals(34.8F, in.readFloat(), 0);
        assertEquals(2, in.readShort());
        // nothing after stop()
        assertEquals(-1, in.read());
    }
}
