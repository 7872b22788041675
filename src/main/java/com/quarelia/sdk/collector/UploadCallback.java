package com.quarelia.sdk.collector;

/**
 * Hears that the server took a collection file; the file is then deleted and leaves the pending
 * lists.
 */
final class UploadCallback
{
    final DataCollector collector;
    final String fileName;

    UploadCallback(DataCollector collector, String fileName)
    {
        this.collector = collector;
        this.fileName = fileName;
    }

    final void onSuccess()
    {
        this.collector.removePending(this.fileName);
    }
}
