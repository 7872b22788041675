/*
 * Initializes the SDK singleton when the process starts and builds a one-time WorkManager request
 * for PostRunWorker with a 15-minute initial delay and a linear 15-minute backoff. WorkManager is
 * started on demand from the configuration returned by getWorkManagerConfiguration. The worker
 * reads the static postRunFlag: while it is set the work asks to be retried, and once onPause
 * clears it the next run succeeds.
 */
package com.quarelia.app;

import android.app.Application;
import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quarelia.sdk.SdkInstance;

import java.util.concurrent.TimeUnit;

public class NavinApplication extends Application implements Configuration.Provider {

    static boolean postRunFlag;
    WorkManager workManager;

    OneTimeWorkRequest workRequest;
    boolean postRunScheduled = false;

    /**
     * Clears the post-run flag.
     */
    public static void onPause() {
        postRunFlag = false;
    }




    @Override
    public void onCreate() {
        super.onCreate();

        // Called for its side effect of creating the SDK instance; the return value is not kept.
        SdkInstance.getInstance(this.getApplicationContext());

        postRunScheduled = false;
        // With linear backoff each retry waits 15 minutes times the attempt count: 15, then 30,
        // then 45 minutes.
        workRequest = new OneTimeWorkRequest.Builder(PostRunWorker.class)
                .setInitialDelay(15, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 15, TimeUnit.MINUTES)
                .build();
        workManager = WorkManager.getInstance(this);
    }

    /**
     * No initializer is declared in the manifest, so WorkManager starts on its first use from this
     * default configuration.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Worker whose result depends on the post-run flag
     */
    public static class PostRunWorker extends Worker {

        public PostRunWorker(Context appContext, WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @Override
        public final ListenableWorker.Result doWork() {
            if (NavinApplication.postRunFlag) {
                return ListenableWorker.Result.retry();
            } else {
                return ListenableWorker.Result.success();
            }
        }
    }

}
