package com.quarelia.app;

import com.quarelia.sdk.SdkInstance;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of the manifest's NavinApplication (its "Test" name convention).
 * Each test gets a new application object, while the SDK keeps one instance per process and refuses
 * a second context; so each test starts, as a fresh process does, with no SDK instance nor search store, and with
 * the stand-in server already answering the hosts the SDK's start calls.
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
        super.onCreate();
    }
}
