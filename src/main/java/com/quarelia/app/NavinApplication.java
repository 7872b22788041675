package com.quarelia.app;

import android.app.Application;
import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.quarelia.sdk.SdkInstance;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class NavinApplication extends Application {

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

        SdkInstance.getInstance(this.getApplicationContext());

        postRunScheduled = false;
        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PostRunWorker.class);
        builder.mWorkSpec.initialDelay = TimeUnit.MINUTES.toMillis(15);
        builder = (OneTimeWorkRequest.Builder) builder.getThis();
        builder.mBackoffCriteriaSet = true;
        builder.mWorkSpec.backoffPolicy = BackoffPolicy.LINEAR;
        long backoffDelay = TimeUnit.MINUTES.toMillis(15);
        // Keep the backoff delay within the range WorkManager allows
        if (backoffDelay > 18000000L) {
            Logger.get();
            backoffDelay = 18000000L;
        }
        if (backoffDelay < 10000L) {
            Logger.get();
            backoffDelay = 10000L;
        }
        builder.mWorkSpec.backoffDelayDuration = backoffDelay;
        builder = (OneTimeWorkRequest.Builder) builder.getThis();
        WorkRequest request = builder.buildInternal();
        builder.mId = UUID.randomUUID();
        builder.mWorkSpec = new WorkSpec(builder.mWorkSpec);
        builder.mWorkSpec.id = builder.mId.toString();
        workRequest = (OneTimeWorkRequest) request;
        workManager = WorkManagerImpl.getInstance(this);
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
                return new androidx.work.o();
            } else {
                return new androidx.work.p();
            }
        }
    }

}
