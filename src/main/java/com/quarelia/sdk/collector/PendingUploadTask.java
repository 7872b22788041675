package com.quarelia.sdk.collector;

import android.util.Base64OutputStream;

import com.quarelia.sdk.ConfigurationManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Uploads one recorded file, or discards it when uploading does not apply.
 */
final class PendingUploadTask
  implements Runnable
{
  PendingUploadTask(DataCollector paramDataCollector, String paramString)
  {
    this.collector = paramDataCollector;
    this.fileName = paramString;
  }

  @Override
  public final void run()
  {
    boolean bool;
    synchronized (DataCollector.lock)
    {
      bool = this.collector.pendingGames.contains(this.fileName);
    }
    // Upload only while running and when the file is game-pending, the device has the sensors, or
    // collection is enabled; otherwise delete it.
    if (!this.collector.stopped && (bool || this.collector.hasRequiredSensors || ConfigurationManager.enabled))
    {
      try (FileInputStream localFileInputStream = this.collector.context.openFileInput(this.fileName))
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        Base64OutputStream localBase64OutputStream = new Base64OutputStream(localByteArrayOutputStream, 2);
        // Data is gzipped first, then Base64-encoded without line breaks.
        GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(localBase64OutputStream);

        byte[] arrayOfByte = new byte[1536];
        while (true)
        {
          int i = localFileInputStream.read(arrayOfByte);
          if (i < 0)
            break;
          localGZIPOutputStream.write(arrayOfByte, 0, i);
        }
        localGZIPOutputStream.flush();
        // Closing writes the gzip trailer and the final Base64 output; the buffer is incomplete
        // before that.
        localGZIPOutputStream.close();
        UploadCollection.start(this.fileName, new String(localByteArrayOutputStream.toByteArray(), "UTF-8"), new UploadCallback(this.collector, this.fileName));
        return;
      }
      catch (IOException localIOException)
      {
        // the file stays pending
      }
      return;
    }
    this.collector.removePending(this.fileName);
  }
  final DataCollector collector;
  final String fileName;
}
