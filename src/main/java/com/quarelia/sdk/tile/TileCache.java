/*
 * Serves tile images by key, keeping each downloaded tile as a private file and reusing it for an
 * hour. The constructor restores per-file fetch times from shared preferences and starts an
 * IndexLoadTask, which fills index and ready and calls the registered listeners. getTile maps
 * coordinates to a key through the index, lets only one load per key run at a time with a
 * one-permit semaphore, and delegates to loadTile. loadTile either downloads and caches the tile
 * or reads the cached file, and saveOverlayTime persists every change to the time map.
 */
package com.quarelia.sdk.tile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class TileCache {
    final List<TileListener> listeners = new LinkedList<TileListener>();
    Context context;
    TileIndex index;
    boolean ready = false;
    SharedPreferences prefs;
    /**
     * Maps a tile file name to the millis when it was last stored, with 0 marking a file to
     * download again. Access is guarded by this map's own monitor.
     */
    private final HashMap<String, Long> overlayTimes = new HashMap<String, Long>();
    /**
     * Holds one semaphore per tile key, created on first request and kept afterwards.
     */
    private final HashMap<String, Semaphore> semaphores = new HashMap<String, Semaphore>();

    public TileCache(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.quarelia.sdk", Context.MODE_PRIVATE);

        loadOverlay();

        new IndexLoadTask(this).execute();
    }

    /**
     * The stored value is comma-separated name:millis pairs, so
     * "tile-10_20_15_5:5000,tile-1_2_14_0:7000" gives two entries. An empty string, or a piece
     * without exactly one colon, adds nothing.
     */
    private void loadOverlay() {
        synchronized (overlayTimes) {
            String val = prefs.getString("NAVIN_OVERLAY", "");
            overlayTimes.clear();
            String[] elements = val.split(",");
            for (String e : elements) {
                String[] overlayTime = e.split(":");
                if (overlayTime.length == 2) {
                    overlayTimes.put(overlayTime[0], Long.valueOf(overlayTime[1]));
                }
            }
        }
    }

    private byte[] loadTile(String key) {
        String fileName = String.format("tile-%s", key);
        InputStream tileInput = null;
        boolean needsDownload = true;
        synchronized (overlayTimes) {
            // A file stored within the last hour is reused: one stored at 10:00 is read from disk
            // at 10:30 and downloaded again at 11:05.
            if (overlayTimes.containsKey(fileName) && overlayTimes.get(fileName) > System.currentTimeMillis() - 60 * 60 * 1000) {
                needsDownload = false;
            }
        }

        if (needsDownload) {
            HttpURLConnection connection = null;
            try {
                // Connection failures and non-200 replies leave tileInput null, which ends in a
                // null result without touching the time map.
                try {
                    connection = (HttpURLConnection) new URL(String.format("http://tiles.example/%s.png", key)).openConnection();
                    connection.setConnectTimeout(3000);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        tileInput = connection.getInputStream();
                    } else {
                    }
                } catch (Exception e) {
                }

                if (tileInput != null) {
                    // Without a writable files directory nothing is cached, and the download is
                    // dropped.
                    if (!context.getFilesDir().canWrite()) {
                        return null;
                    }
                    FileOutputStream fout = context.openFileOutput(
                            fileName, Context.MODE_PRIVATE);
                    byte[] buffer = new byte[1024];
                    int read;
                    long tileSize = 0;
                    try {
                        while ((read = tileInput.read(buffer, 0, 1024)) != -1) {
                            fout.write(buffer, 0, read);
                            tileSize += read;
                        }
                    } finally {
                        fout.close();
                    }

                    // An empty body is written but not timestamped, so the next request downloads
                    // it again.
                    if (tileSize > 0) {
                        saveOverlayTime(fileName, System.currentTimeMillis());
                    }
                    tileInput.close();
                    // The fresh copy is re-read from the file so that both paths share the read
                    // loop below.
                    tileInput = context.openFileInput(fileName);
                } else {
                    tileInput = null;
                }
            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                // An I/O failure while copying or reopening resets the time to 0, which forces a
                // download next time.
                saveOverlayTime(fileName, 0);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            try {
                tileInput = context.openFileInput(fileName);
            } catch (IOException e) {
                // A recorded time whose file can no longer be opened is reset the same way.
                saveOverlayTime(fileName, 0);
                return null;
            }
        }

        if (tileInput == null) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int read;
        byte[] data = new byte[256];
        try {
            while ((read = tileInput.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, read);
            }

            buffer.flush();
        } catch (IOException e) {
            saveOverlayTime(fileName, 0);
            return null;
        } finally {
            try {
                tileInput.close();
            } catch (IOException e) {
            }
        }

        return buffer.toByteArray();
    }

    /**
     * Rewrites the whole map into preferences on every call, in the same name:millis format that
     * loadOverlay parses. commit makes the write synchronous.
     */
    private void saveOverlayTime(String fileName, long l) {
        synchronized (overlayTimes) {
            overlayTimes.put(fileName, l);

            String[] items = new String[overlayTimes.size()];
            int i = 0;
            for (HashMap.Entry<String, Long> entry : overlayTimes.entrySet()) {
                items[i] = String.format("%s:%s", entry.getKey(), entry.getValue());
                i++;
            }

            String val = TextUtils.join(",", items);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("NAVIN_OVERLAY", val);
            editor.commit();
        }
    }

    /**
     * Runs under the listeners lock, so a listener added after the index is ready is called at
     * once. Each call returns a new adapter over this cache.
     */
    public final TileSource addListener(TileListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (ready) {
                listener.onReady();
            }
            return new TileCacheAdapter(this);
        }
    }

    final byte[] getTile(int x, int y, int z, int v) {
        // A null result means nothing can be answered: no index is loaded yet, the zoom is below
        // 14, or the index has no entry for these coordinates.
        if (index == null) {
            return null;
        }

        if (z < 14) {
            return null;
        }

        String key = index.tileKey(x, y, z, v);
        if (key == null) {
            return null;
        }

        byte[] img = null;

        Semaphore semaphore;
        synchronized (semaphores) {
            semaphore = semaphores.get(key);
            if (semaphore == null) {
                semaphore = new Semaphore(1);
                semaphores.put(key, semaphore);
            }
        }

        try {
            // A second caller for the same key waits up to 100 ms for the first load, then gets a
            // RuntimeException instead of starting a duplicate download.
            if (!semaphore.tryAcquire(100, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("timeout");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        try {
            // Exceptions from loadTile are dropped; like a null return, they surface below as
            // "tile not exists".
            img = loadTile(key);
        } catch (Exception e) {
        } finally {
            semaphore.release();
        }

        if (img == null) {
            throw new RuntimeException("tile not exists");
        }

        return img;
    }
}
