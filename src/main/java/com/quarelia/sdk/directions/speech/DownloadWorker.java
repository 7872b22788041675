/*
 * Loops forever on one background thread, taking clips from the cache's pending queue and starting
 * a separate DownloadTask thread for each, so several downloads can run at once.
 */
package com.quarelia.sdk.directions.speech;

final class DownloadWorker implements Runnable {
    final SpeechCache cache;

    DownloadWorker(SpeechCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        for (; ; ) {
            SpeechClip toDownload = null;

            try {
                toDownload = this.cache.pending.take();
            } catch (InterruptedException e) {
                continue;
            }

            if (toDownload == null) {
                continue;
            }

            new Thread(new DownloadTask(this, toDownload)).start();
        }
    }
}
