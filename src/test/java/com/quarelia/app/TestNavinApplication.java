package com.quarelia.app;

import android.content.pm.Signature;

import com.quarelia.sdk.SdkInstance;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs this in place of the manifest's NavinApplication (its "Test" name convention).
 * Each test gets a new application object, while the SDK keeps one instance per process and refuses
 * a second context; so each test starts, as a fresh process does, with no SDK instance nor search
 * store, with the stand-in server already answering the hosts the SDK's start calls, and with the
 * package signed, as an installed app is.
 */
public class TestNavinApplication extends NavinApplication {
    @Override
    public void onCreate() {
        try {
            standin.Main.start();
            Field instance = SdkInstance.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            com.quarelia.app.search.SearchHistoryStore.instance = null;
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01})};
        super.onCreate();
    }
}
