/*
 * Stand-in for the crash-reporting SDK com.crash.report (not served by the registry), whose reports
 * go to the vendor's service. start() installs a handler for uncaught exceptions that writes each
 * crash, with the properties set so far, to a file in the app's files dir (crashes/crash-<time>.txt),
 * then hands the exception on to the handler that was there before.
 */
package com.crash.report;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Crashes {
    private static final Map<String, String> properties = new LinkedHashMap<>();
    private static File directory;

    private Crashes() {
    }

    /**
     * Only the first call installs the handler, so an activity created again adds no second one.
     */
    public static synchronized void start(Context context, String appId) {
        if (directory != null) {
            return;
        }
        directory = new File(context.getApplicationContext().getFilesDir(), "crashes");
        properties.put("appId", appId);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                record(thread, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    static synchronized void record(Thread thread, Throwable error) {
        directory.mkdirs();
        File file = new File(directory, "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                out.println(property.getKey() + "=" + property.getValue());
            }
            out.println("thread=" + thread.getName());
            error.printStackTrace(out);
        } catch (IOException ignored) {
            // Nothing else can be done with a crash that can't be written.
        }
    }
}
