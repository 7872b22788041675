/*
 * Keeps prompt audio files on disk and coordinates their download. Built-in prompts (no server
 * path) live in the files directory and are written in bulk by downloadBasicPrompts; server
 * prompts go to the cache directory and are fetched one by one. enqueueDownload records each clip
 * in the semaphores map, as null when no download is needed or otherwise as an already-taken
 * semaphore, and hands the clip to the DownloadWorker thread that the constructor starts.
 * awaitFile waits on that semaphore before returning the path. Each file name is the current
 * language joined to the clip key.
 */
package com.quarelia.sdk.directions.speech;

import android.content.Context;
import android.util.Base64;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * holds speech prompt files
 * */
public final class SpeechCache {
    private final File cacheDir;
    private final File filesDir;

    /**
     * Prefix for file names and API requests, rewritten by updateLanguage, so the same clip maps
     * to a different file after a locale change.
     */
    String language;
    final LinkedBlockingQueue<SpeechClip> pending = new LinkedBlockingQueue<>();
    /**
     * Maps each clip seen so far to its download semaphore, or to null when no download is needed;
     * read and written only under this object's lock, and entries are never removed.
     */
    final HashMap<SpeechClip, Semaphore> semaphores = new HashMap<>();

    SpeechCache(Context context) {
        final Context app = context.getApplicationContext();
        this.cacheDir = new File(app.getCacheDir(), "speech");
        this.filesDir = new File(app.getFilesDir(), "speech");
        this.updateLanguage();

        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdir();
        }
        if (!this.filesDir.exists()) {
            this.filesDir.mkdir();
        }

        // One worker thread per cache runs an endless loop draining pending.
        new Thread(new DownloadWorker(this)).start();
    }

    private void enqueueDownload(final SpeechClip clip) {
        synchronized (this) {
            // Clips that already have a semaphore are skipped, since their download is queued or
            // running.
            if (this.semaphores.get(clip) == null && !this.pending.contains(clip)) {
                if (clip.serverPath == null || this.fileFor(clip).exists()) {
                    // if the file we already have or if this is a built-in file
                    this.semaphores.put(clip, null);
                } else {
                    final Semaphore sem = new Semaphore(1);

                    // A fresh one-permit semaphore is taken at once, so awaitFile blocks until
                    // DownloadTask releases it.
                    sem.tryAcquire();
                    this.semaphores.put(clip, sem);
                    this.pending.offer(clip);
                }
            }
        }
    }

    /** determine the prompt language from the default locale */
    public final void updateLanguage() {
        String lang = Locale.getDefault().toString();
        // Any locale starting with he or iw selects iw, and every other locale falls back to en.
        if (lang.startsWith("he") || lang.startsWith("iw")) {
            lang = "iw";
        } else {
            lang = "en";
        }

        this.language = lang;
    }

    /** download all basic prompts */
    public void downloadBasicPrompts() {
        this.updateLanguage();
        // A marker whose presence means an earlier call wrote every basic prompt for this
        // language, so the download is skipped.
        final File f = new File(this.filesDir, String.format("%s__%s", this.language, "basic"));

        if (!f.exists()) {
            NavinApiManager.Base64EncodedData result;
            try {
                result = SdkInstance.getApiManager().getDirectionsVoice("basic", "", this.language);
            } catch (ApiClientException e) {
                return;
            }

            if (result == null || result.data == null) {
                return;
            }

            try {
                // The payload is Base64 of a JSON object that maps each prompt key to its own
                // Base64 audio.
                final JSONObject data = new JSONObject(new String(Base64.decode(result.data.getBytes(), Base64.DEFAULT)));
                final Iterator<String> it = data.keys();

                boolean failed = false;

                while (it.hasNext()) {
                    final String key = it.next();
                    final String base64Value = data.getString(key);

                    try {
                        final File target = new File(this.filesDir, String.format("%s__%s", this.language, key));
                        // Keys come from the server; a name that resolves outside the files
                        // directory is skipped.
                        if (!isInsideDir(this.filesDir, target)) {
                            continue;
                        }

                        FileOutputStream out = new FileOutputStream(target);

                        try {
                            out.write(Base64.decode(base64Value, Base64.DEFAULT));
                            out.flush();
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        // The remaining prompts are still written but the marker is not, so the
                        // next call downloads the whole set again.
                        failed = true;
                    }
                }

                if (failed) {
                    return;
                }
            } catch (JSONException e) {
                return;
            }

            try {
                FileOutputStream out = new FileOutputStream(f);

                try {
                    out.write("0".getBytes());
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static boolean isInsideDir(final File dir, final File file) throws IOException {
        // The trailing separator makes sibling paths fail the prefix test; e.g. base .../speech/
        // does not prefix .../speech-old/x.
        final String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Ensures a download is queued, then waits up to 8 s for it. The permit is given back at once
     * so other waiters on the same clip also pass. The expected path is returned even after a
     * timeout or failed download, so callers check that the file exists; null comes back only on
     * interrupt.
     */
    public File awaitFile(final SpeechClip clip) {
        this.enqueueDownload(clip);

        final Semaphore semaphore;
        synchronized (this) {
            semaphore = this.semaphores.get(clip);
        }

        if (semaphore != null) {
            try {
                semaphore.tryAcquire(8000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return null;
            }

            semaphore.release();
        }

        return this.fileFor(clip);
    }

    final File fileFor(final SpeechClip clip) {
        // Built-in clips resolve to the files directory and downloaded ones to the cache
        // directory; e.g. key and-then in language en gives speech/en__and-then under the files
        // directory.
        return new File(
                clip.serverPath == null ? this.filesDir : this.cacheDir,
                String.format("%s__%s", this.language, clip.key));
    }

    public void prefetch(final Collection<SpeechClip> clips) {
        for (SpeechClip clip : clips) {
            this.enqueueDownload(clip);
        }
    }
}
