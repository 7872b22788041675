/*
 * Loads each fingerprint set key once. It uses a cached file in the app's private storage if that
 * file was written less than a day ago, and otherwise starts FingerprintDownloadTask. Parsed
 * results reach the listener through deliver, which the download task also calls. fpKey(key) names
 * both the cached file and the shared-preference entry holding its write time.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quarelia.sdk.beacon.IBeacon;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.wifi.WifiFingerprint;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class FingerprintSetLoader {
    private static final long MILLIS_IN_A_DAY = 86400000L;

    Context context;
    FingerprintSetListener listener;
    /**
     * Keys already requested while this loader exists, guarded by the synchronized
     * loadFingerprints.
     */
    private HashSet<String> loadedKeys;

    FingerprintSetLoader(Context context, FingerprintSetListener listener) {
        this.context = context;
        this.listener = listener;
        loadedKeys = new HashSet<>();
    }

    /**
     * Example: key "abc" gives "fp-abc".
     */
    static String fpKey(String fingerprintKey) {
        return String.format("fp-%s", fingerprintKey);
    }

    final void deliver(
            String fingerprintKey,
            List<WifiFingerprint> wifiFingerprints,
            List<IBeacon> bleBeacons,
            List<Trace> gpsTargets
    ) {
        // With a null listener the result is dropped.
        if (listener != null) {
            listener.onFingerprintsLoaded(fingerprintKey, wifiFingerprints, bleBeacons, gpsTargets);
        }
    }

    final synchronized void loadFingerprints(String key) {
        if (this.loadedKeys.contains(key)) {
            return;
        }
        // The key is marked before loading starts, so a later call for it returns at once even if
        // the download fails.
        this.loadedKeys.add(key);

        SharedPreferences prefs = context.getSharedPreferences("com.quarelia.sdk", Context.MODE_PRIVATE);
        String fpKey = fpKey(key);
        // Fresh means at most 24 hours old. A stored time of 1000 stays fresh until
        // currentTimeMillis passes 86401000.
        boolean isCached = prefs.contains(fpKey)
                && prefs.getLong(fpKey, 0) + MILLIS_IN_A_DAY >= System.currentTimeMillis();

        if (isCached && new File(this.context.getFilesDir(), fpKey).exists()) {

            ParseResult result;
            try (InputStream openFileInput = this.context.openFileInput(fpKey(key));
                 GZIPInputStream inputStream = new GZIPInputStream(openFileInput)) {
                FingerprintParser parser = new FingerprintParser(inputStream, key);
                result = parser.parse();
            } catch (Exception e) {
                // An error opening or decompressing the cached file falls back to a download.
                FingerprintDownloadTask downloadTask = new FingerprintDownloadTask(this, (byte) 0);
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
                return;
            }
            // This call is outside the try, so an exception from the listener propagates instead
            // of starting a download.
            deliver(key, result.aps, result.beacons, result.traces);
            return;
        }

        // No fresh cached copy on disk: fetch the set from the server
        FingerprintDownloadTask downloadTask = new FingerprintDownloadTask(this, (byte) 0);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
    }
}
