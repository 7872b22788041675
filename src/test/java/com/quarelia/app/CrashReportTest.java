package com.quarelia.app;

import com.quarelia.sdk.SdkInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Crash reports: the main screen starts the reporter, which records a thread's uncaught exception with its properties. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsRecordedWithTheAppsProperties() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash report test");
        }, "crashing");
        crashing.start();
        crashing.join(5000);

        File[] reports = new File(activity.getFilesDir(), "crashes").listFiles();
        assertNotNull(reports);
        assertEquals(1, reports.length);
        List<String> report = Files.readAllLines(reports[0].toPath(), StandardCharsets.UTF_8);
        assertTrue(report.containsAll(Arrays.asList("appId=YOUR_CRASH_REPORTING_APP_ID", "changeset=1f12e2ccf21d",
                "build=release", "flavor=", "cognitoId=" + SdkInstance.getAuthManager().identityId, "thread=crashing")));
        assertTrue(report.contains("java.lang.IllegalStateException: crash report test"));
    }
}
