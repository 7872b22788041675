/*
 * Downloads one server-side clip into its cache file and signals waiters through the clip's
 * semaphore. The semaphore was taken when the clip was queued, so releasing it wakes callers of
 * awaitFile. It asks the API up to eight times. It sleeps 2 s after a client exception and 300 ms
 * while the server reports state 3. Then it Base64-decodes the payload into the file.
 */
package com.quarelia.sdk.directions.speech;

import android.util.Base64;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Semaphore;

final class DownloadTask implements Runnable {
    final DownloadWorker worker;
    final SpeechClip clip;

    DownloadTask(DownloadWorker worker, SpeechClip clip) {
        this.worker = worker;
        this.clip = clip;
    }

    @Override
    public void run() {
        final SpeechCache self = this.worker.cache;
        final SpeechClip cur = this.clip;

        final File dest = self.fileFor(cur);
        final Semaphore sem;
        synchronized (self) {
            // A clip with no semaphore needs no download: it is built in or its file already
            // existed when it was seen.
            sem = self.semaphores.get(cur);

            if (sem == null) {
                return;
            }
        }

        if (cur.serverPath == null) {
            return;
        }

        for (int i = 8; i > 0; --i) {
            NavinApiManager.Base64EncodedData result;
            try {
                result = SdkInstance.getApiManager().getDirectionsVoice(cur.serverPath, cur.token, self.language);
            } catch (ApiClientException e) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e2) {
                }

                continue;
            }

            // state 3: the prompt is not ready yet, retry shortly
            if (result != null && result.state == 3) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e2) {
                }

                continue;
            }

            // A null response or missing payload still releases the semaphore so waiters stop
            // blocking; awaitFile then finds no file and the clip is skipped.
            if (result == null || result.data == null) {
                sem.release();
                return;
            }

            try {
                FileOutputStream out = new FileOutputStream(dest);

                try {
                    out.write(Base64.decode(result.data, Base64.DEFAULT));
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (IOException | IllegalArgumentException e) {
                // Bad base64 throws IllegalArgumentException after the file was opened.
                dest.delete();
            }

            // This release also follows a failed write; the partial file was deleted, so waiters
            // see a missing file and skip the clip.
            sem.release();
            return;
        }

    }
}
