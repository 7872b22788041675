package com.quarelia.sdk.collector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.SdkStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import standin.Main;

/** A collection left pending by the location service is uploaded at the SDK's next start. */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadTest {
    @After
    public void restoreServerConfig() {
        Main.OVERRIDES.delete();
    }

    @Test
    public void aPendingCollectionIsUploadedWhenTheServersConfigAsksForIt() throws Exception {
        // left pending by an earlier run, found once the app's start is done
        started();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.quarelia.sdk", 0);
        String name = "C_" + System.currentTimeMillis();
        byte[] records = {0, 0, 0, 97, 'P', 0, 2, 1, 2, 3};
        try (FileOutputStream out = app.openFileOutput(name, 0)) {
            out.write(records);
        }
        prefs.edit().putString("COLLECTIBLE_PENDING", name).commit();
        File uploaded = new File("target/collect/" + name + ".gz");

        // the server can't store it: it stays pending
        restart("{\"collectDir\": \"pom.xml/collect\"}");
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, prefs.getString("COLLECTIBLE_PENDING", null));

        restart("{}");
        for (int i = 0; i < 200 && !"".equals(prefs.getString("COLLECTIBLE_PENDING", null)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", prefs.getString("COLLECTIBLE_PENDING", null));
        assertFalse(new File(app.getFilesDir(), name).exists());
        assertArrayEquals(records, new GZIPInputStream(Files.newInputStream(uploaded.toPath())).readAllBytes());
    }

    @Test
    public void withCollectionOffThePendingFileIsDroppedUnsent() throws Exception {
        started();
        Application app = RuntimeEnvironment.getApplication();
        String name = "C_" + System.currentTimeMillis();
        try (FileOutputStream out = app.openFileOutput(name, 0)) {
            out.write(1);
        }
        app.getSharedPreferences("com.quarelia.sdk", 0).edit().putString("COLLECTIBLE_PENDING", name).commit();

        restart("{\"deviceConfig\": {\"valuable\": false}}");
        for (int i = 0; i < 200 && new File(app.getFilesDir(), name).exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(new File(app.getFilesDir(), name).exists());
        assertFalse(new File("target/collect/" + name + ".gz").exists());
    }

    /** Starts the SDK again, as the app's next run does, against the server's config. */
    private void restart(String serverConfig) throws Exception {
        SdkStartTest.endSdk();
        try (FileWriter config = new FileWriter(Main.OVERRIDES)) {
            config.write(serverConfig);
        }
        SdkInstance.getInstance(RuntimeEnvironment.getApplication());
        started();
    }

    private static void started() throws Exception {
        BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        SdkInstance.addListener(statuses::add);
        assertEquals(0, (int) statuses.poll(20, TimeUnit.SECONDS));
    }
}
