package com.quarelia.sdk.collector;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.Location;
import android.text.TextUtils;

import com.quarelia.sdk.ConfigurationManager;
import com.quarelia.sdk.DeviceInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Feeds sensor and location samples to the current recorder and tracks recorded files awaiting
 * upload, kept in shared preferences as comma-separated names.
 */
public final class DataCollector
{
    public Recorder sink;
    public SharedPreferences prefs;
    public ArrayList<String> pendingFiles;
    public ArrayList<String> pendingGames;
    public int gameId;
    public String configKey;
    public static final Object lock = new Object();

    String TAG = "COLLECTOR";
    public Context context;
    public boolean stopped = false;  
    public DataCollector(Context paramContext, DeviceInfo paramGameInfo)
    {
        this.context = paramContext;
        this.prefs = paramContext.getSharedPreferences("com.quarelia.sdk", Context.MODE_PRIVATE);
        this.pendingFiles = new ArrayList<String>();
        this.pendingGames = new ArrayList<String>();
        this.gameId = paramGameInfo.appVersionCode;
        this.configKey = ConfigurationManager.getDeviceName();
        this.hasRequiredSensors = hasRequiredSensors(paramContext);
        // Upload tasks started here read pendingGames under this same lock, so they wait until
        // both lists are loaded.
        synchronized (lock)
        {
            String str1 = this.prefs.getString("COLLECTIBLE_PENDING", null);
            String str2 = this.prefs.getString("COLLECTIBLE_GAMES_PENDING", null);
            if (str2 != null)
            {
                String[] arrayOfString = str2.split(",");
                int j = arrayOfString.length;
                for (int k = 0; ; k++)
                {
                    if (k >= j)
                        break;
                    this.pendingGames.add(arrayOfString[k]);
                }
            }
            if (str1 != null)
                for (String str3 : str1.split(","))
                {
                    this.pendingFiles.add(str3);
                    new Thread(new PendingUploadTask(this, str3)).start();
                }
        }
    }

    /**
     * After this call, the forward and update methods drop their input. Always returns true.
     */
    static boolean markStopped(DataCollector collector)
    {
        collector.stopped = true;
        return true;
    }

    /**
     * True only when all three default sensors exist.
     */
    private static boolean hasRequiredSensors(Context paramContext)
    {
        SensorManager localSensorManager = (SensorManager)paramContext.getSystemService(Context.SENSOR_SERVICE);
        // accelerometer, magnetic field and pressure sensors
        int[] arrayOfInt = new int[3];
        arrayOfInt[0] = 1;
        arrayOfInt[1] = 2;
        arrayOfInt[2] = 6;

        for (int j = 0; j < 3; j++)
            if (localSensorManager.getDefaultSensor(arrayOfInt[j]) == null)
                return false;

        return true;
    }

    // Stops recording and deletes every pending file.
    static void discardPending(DataCollector collector)
    {
        // The recorder is stopped before its files are deleted.
        Recorder rec = collector.sink;
        if (rec != null)
        {
            rec.stop();
            collector.sink = null;
        }
        synchronized (lock)
        {
            for (String fname : collector.pendingFiles)
            {
                File localFile = collector.context.getFilesDir();
                new File(localFile, fname).delete();
            }
            // Stored lists are reset to empty strings, not removed.
            collector.prefs.edit().putString("COLLECTIBLE_PENDING", "").commit();
            collector.prefs.edit().putString("COLLECTIBLE_GAMES_PENDING", "").commit();
        }
    }

    /**
     * Deletes the file and drops it from both stored lists so a restart does not retry it; commit
     * writes synchronously.
     */
    final void removePending(String fname)
    {
        synchronized (lock)
        {
            File localFile = this.context.getFilesDir();
            new File(localFile, fname).delete();

            this.pendingFiles.remove(fname);
            this.pendingGames.remove(fname);

            this.prefs.edit().putString("COLLECTIBLE_PENDING", TextUtils.join(",", this.pendingFiles)).commit();
            this.prefs.edit().putString("COLLECTIBLE_GAMES_PENDING", TextUtils.join(",", this.pendingGames)).commit();

            return;
        }
    }

    public final void forwardLocation(int type, Location loc)
    {
        if (this.stopped)
            return;

        // Read the sink once, since stop() may null the field from another thread.
        Recorder rec = this.sink;
        if (rec != null)
            rec.enqueueLocation(type, loc);
    }

    @Override
    protected final void finalize()
            throws Throwable
    {
        stop();
        super.finalize();
    }

    public final void forwardStatus(int code)
    {
        if (this.stopped)
            return;

        Recorder rec = this.sink;
        if (rec != null)
            rec.enqueueCode(code);
    }
    private float lastOrientationYaw = 0;
    private float lastOrientationPitch=0;
    private float lastOrientationRoll=0;
    private float lastAccelX = 0;
    private float lastAccelY = 0;
    private float lastAccelZ = 0;
    /**
     * Readings within 0.0001 of the last one on every axis are dropped; the last values start at
     * zero, so an initial all-zero reading is dropped too.
     */
    public final synchronized void updateAccelerometerMagnetic(float x, float y, float z){
        if(this.stopped)
            return;
        if (Math.abs(lastAccelX-x) < 0.0001
                && Math.abs(lastAccelY-y) < 0.0001
                && Math.abs(lastAccelZ-z) < 0.0001) {
            return;
        }
        lastAccelX = x;
        lastAccelY = y;
        lastAccelZ = z;

        Recorder rec = this.sink;
        if (rec != null)
            rec.enqueue(new OrientationRecord(rec,x,y,z));
    }
    /**
     * Same change filter as the accelerometer path, applied to rotation angles.
     */
    public final synchronized void updateOrientation(float yaw, float pitch, float roll)
    {
        if (this.stopped)
            return;
        if (Math.abs(lastOrientationYaw-yaw) < 0.0001
                && Math.abs(lastOrientationPitch-pitch) < 0.0001
                && Math.abs(lastOrientationRoll-roll) < 0.0001) {
            return;
        }
        lastOrientationYaw = yaw;
        lastOrientationPitch = pitch;
        lastOrientationRoll = roll;

        Recorder rec = this.sink;
        if (rec != null){
            rec.enqueue(new RotationRecord(rec,yaw,pitch,roll));
        }
    }
    public boolean hasRequiredSensors = false;
    /**
     * The sink is detached under the lock so no further samples reach it; the old recorder,
     * possibly null, is finished on a separate thread.
     */
    public final void stop()
    {
        synchronized (lock)
        {
            Recorder rec = this.sink;
            this.sink = null;
            new Thread(new StopTask(this, rec)).start();
        }
    }
}
