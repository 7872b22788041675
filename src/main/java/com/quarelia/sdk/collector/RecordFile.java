package com.quarelia.sdk.collector;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;

/**
 * A collection file in the app's files dir, named after its session. It starts with the app
 * version code as an int and the device name ending in a zero byte; then each record follows as
 * its type byte, its timestamp as a long and the bytes of its own write(). Numbers are big-endian.
 */
public final class RecordFile
{
    final OutputStream out;
    final ByteWriter writer = new ByteWriter();

    RecordFile(Recorder recorder) throws IOException
    {
        this.out = recorder.context.openFileOutput(recorder.fileName, Context.MODE_PRIVATE);
        this.writer.writeInt(recorder.gameId).writeBytes(recorder.configKey.getBytes()).writeByte(0);
        this.writer.buffer.writeTo(this.out);
    }

    final void write(Record record) throws IOException
    {
        this.writer.writeByte(record.getType()).writeLong(record.getTimestamp());
        record.write(this.writer);
        this.writer.buffer.writeTo(this.out);
    }

    final void close() throws IOException
    {
        this.out.close();
    }

    /**
     * Collects one record's bytes; every call returns the writer so calls chain.
     */
    public static final class ByteWriter
    {
        final Buffer buffer = new Buffer();

        public final ByteWriter writeByte(int value)
        {
            this.buffer.writeByte(value);
            return this;
        }

        public final ByteWriter writeShort(int value)
        {
            this.buffer.writeShort(value);
            return this;
        }

        public final ByteWriter writeInt(int value)
        {
            this.buffer.writeInt(value);
            return this;
        }

        public final ByteWriter writeLong(long value)
        {
            this.buffer.writeLong(value);
            return this;
        }

        public final ByteWriter writeBytes(byte[] bytes)
        {
            this.buffer.write(bytes);
            return this;
        }
    }
}
