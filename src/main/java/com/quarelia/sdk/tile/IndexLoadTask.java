/*
 * Loads the gzipped tile index for a TileCache in the background and tells its listeners once the
 * index is usable. onPreExecute decides on the UI thread whether the stored index is older than a
 * day. doInBackground reads the local copy, publishing progress so listeners hear early, and when
 * a refresh is due it retries the download up to four times. Each download is copied to the
 * private file, timestamped in shared preferences and parsed back through loadLocalIndex, so
 * cache.index is always filled from that file.
 */
package com.quarelia.sdk.tile;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class IndexLoadTask extends AsyncTask<Object, String, Object> {
    final TileCache cache;

    IndexLoadTask(TileCache tileCache) {
        this.cache = tileCache;
    }

    /**
     * Starts as the freshness verdict from onPreExecute. doInBackground forces it true when no
     * local index loads, and onPostExecute reads it to decide on a second notification.
     */
    boolean needsRefresh;

    private boolean loadLocalIndex() {
        try {
            File indexFile = new File(cache.context.getFilesDir(), "tile_indexes_v2");

            if (!indexFile.exists()) {
                return false;
            }

            try (FileInputStream input = cache.context.openFileInput("tile_indexes_v2")) {
                TileIndexParser parser = new TileIndexParser(input);
                // The parser's IllegalStateException for truncated data and its
                // IllegalArgumentException for non-gzip data land in the catch below, so a damaged
                // file counts as no local index.
                cache.index = parser.parse();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean downloadIndex() {
        HttpURLConnection connection = null;
        try {
            URL u = new URL("http://tiles.example/indexes-v2");
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(3000);
            int responseCode = connection
                    .getResponseCode();

            if (responseCode != 200) {
                throw new Exception(String.format("response code: %d", responseCode));
            }

            InputStream in = connection.getInputStream();
            try {
                saveIndex(in);
            } finally {
                in.close();
            }
            // Success here means the just-saved file parsed. saveIndex swallows its own errors, so
            // a failed write only shows up if this reload fails.
            return loadLocalIndex();
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyListeners() {
        // ready is set before iterating, so listeners registered later through addListener get
        // onReady straight away.
        cache.ready = true;
        synchronized (cache.listeners) {
            for (TileListener listener : cache.listeners) {
                if (listener != null) {
                    listener.onReady();
                }
            }
        }
    }

    private void saveIndex(InputStream input) {
        try {
            if (cache.context.getFilesDir().canWrite()) {
                FileOutputStream fout = cache.context.openFileOutput(
                        "tile_indexes_v2", Context.MODE_PRIVATE);
                try {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = input.read(buffer, 0, buffer.length)) != -1) {
                        fout.write(buffer, 0, read);
                    }
                } finally {
                    fout.close();
                }
            }
            // This timestamp is what lets onPreExecute skip downloads for the next 24 hours.
            cache.context.getSharedPreferences("com.quarelia.sdk", Context.MODE_PRIVATE).edit()
                    .putLong("tile_index_last_change", System.currentTimeMillis()).apply();
        } catch (Exception e) {}
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (loadLocalIndex()) {
            publishProgress("Loaded");
        } else {
            needsRefresh = true;
        }

        if (needsRefresh) {
            boolean result = false;
            // Each attempt has a 3-second connect timeout, and four false results in a row end the
            // task with Failed.
            int tries = 4;
            while (!result && tries > 0) {
                result = downloadIndex();
                tries--;
            }

            if (!result) {
                return "Failed";
            }
        }
        return "Executed";
    }

    @Override
    protected void onPostExecute(Object result) {
        // When a local index was already announced through onProgressUpdate and a refresh also
        // succeeds, listeners hear onReady a second time, now with the newer index.
        if (needsRefresh && !"Failed".equals(result)) {
            notifyListeners();
        }
    }

    @Override
    protected void onPreExecute() {
        needsRefresh = true;
        if (cache.prefs.contains("tile_index_last_change")) {
            long lastId = cache.prefs.getLong("tile_index_last_change", 0);
            // 86400000 ms is 24 hours: a change saved 23 hours ago keeps needsRefresh false, while
            // one saved 25 hours ago leaves it true.
            if (lastId + 86400000L >= System.currentTimeMillis()) {
                needsRefresh = false;
            }
        }
    }

    @Override
    protected void onProgressUpdate(String[] progress) {
        if ("Loaded".equals(progress != null && progress.length > 0 ? progress[0] : null)) {
            notifyListeners();
        }
    }
}
