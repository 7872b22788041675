/*
 * Fetches a fingerprint set by key in the background, caches it, parses it and hands the result to
 * the loader's deliver. Each pass asks the API for base64 data. On success the bytes go to a
 * private file named by FingerprintSetLoader.fpKey, the write time is stored in shared preferences
 * under that same name, and the file is read back. On failure the pass falls back to an existing
 * file. The gzip stream is then parsed, and the loader's one-day cache check relies on that file
 * name and time.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

final class FingerprintDownloadTask extends AsyncTask {
    final FingerprintSetLoader loader;
    /**
     * Shared by the whole run, and each failed pass decrements it, so there are at most three
     * passes.
     */
    private int retries = 3;

    private FingerprintDownloadTask(FingerprintSetLoader loader) {
        this.loader = loader;
    }

    FingerprintDownloadTask(FingerprintSetLoader loader, byte unused) {
        this(loader);
    }

    @Override
    protected final void onProgressUpdate(Object[] objArr) {

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        do {
            // params[0] must be the set key, which the loader passes through executeOnExecutor.
            String key = (String) params[0];

            String filename = FingerprintSetLoader.fpKey(key);
            byte[] data = null;
            try {
                NavinApiManager apiManager = SdkInstance.getApiManager();
                String packageName = apiManager.packageName;

                String packageSignature = apiManager.packageSignature;
                // Any API or decode failure leaves data null, so this pass uses the on-disk copy
                // instead.
                data = Base64.decode(apiManager.api.fpSetsFpGet(key, packageName, packageSignature).data, 0);
            } catch (Exception e) {

            }
            try {
                InputStream inputStreamL;
                if (data != null) {
                    // If the files directory is not writable, this in-memory stream is the one
                    // parsed and nothing is cached.
                    inputStreamL = new ByteArrayInputStream(data);

                    // Cache the downloaded set on disk and read it back from there
                    if (loader.context.getFilesDir().canWrite()) {
                        FileOutputStream outputStream = loader.context.openFileOutput(filename, Context.MODE_PRIVATE);
                        try {
                            int read;
                            byte[] bs = new byte[1024];
                            // read returns -1 at end of stream, so the whole array is copied in
                            // chunks of up to 1024 bytes.
                            while ((read = inputStreamL.read(bs, 0, bs.length)) != -1) {
                                outputStream.write(bs, 0, read);
                            }
                        } finally {
                            outputStream.close();
                        }

                        SharedPreferences prefs = loader.context.getSharedPreferences("com.quarelia.sdk", Context.MODE_PRIVATE);
                        // FingerprintSetLoader checks this stored time against its one-day
                        // freshness window.
                        prefs.edit().putLong(filename, System.currentTimeMillis()).apply();


                        // Reopening from disk is required because the copy loop has already used
                        // up the in-memory stream.
                        inputStreamL = loader.context.openFileInput(filename);

                    }

                } else {

                    // With no downloaded data and no cached file, the throw counts this pass as
                    // failed.
                    if (!new File(loader.context.getFilesDir(), filename).exists()) {
                        throw new Exception("fp not exists.");
                    }
                    inputStreamL = loader.context.openFileInput(filename);
                }

                // Both streams close after parsing, whether parse succeeds or throws.
                try (InputStream input = inputStreamL;
                     GZIPInputStream gzipInputStream = new GZIPInputStream(input)) {
                    FingerprintParser parser = new FingerprintParser(gzipInputStream, key);

                    ParseResult result = parser.parse();
                    loader.deliver(key, result.aps, result.beacons, result.traces);
                }

                // A successful pass returns at once, so the loop repeats only after failures.
                return "Executed";
            } catch (Exception e) {
            }
            retries--;
        } while (retries > 0);

        return "Executed";
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // do nothing
    }

    @Override
    protected final void onPreExecute() {
        // do nothing
    }
}
