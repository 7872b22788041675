package com.quarelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quarelia.sdk.tile.TileSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK as NavinApplication starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();

    @Test
    public void statusZeroStartsEveryManager() throws Exception {
        SdkInstance.addListener(statuses::add);
        assertEquals(0, (int) statuses.poll(20, TimeUnit.SECONDS));
        assertNotNull(SdkInstance.getApiManager());
        assertNotNull(SdkInstance.getAuthManager());
        assertNotNull(SdkInstance.getDirectionsManager());
        assertNotNull(SdkInstance.getDataStore());
        assertNotNull(SdkInstance.getQuestManager());
        assertNotNull(SdkInstance.getCollector());
        assertNotNull(SdkInstance.getPoiManager());
        assertNotNull(SdkInstance.getFriendsManager());
        assertNotNull(SdkInstance.getGraph());
    }

    @Test
    public void theTileIndexIsKeptAndTilesInViewAreCached() throws Exception {
        SdkInstance.addListener(statuses::add);
        assertEquals(0, (int) statuses.poll(20, TimeUnit.SECONDS));
        BlockingQueue<Boolean> ready = new LinkedBlockingQueue<>();
        TileSource tiles = SdkInstance.getDataStore().addListener(() -> ready.add(true));
        for (int i = 0; i < 200 && ready.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "tile_indexes_v2").length() > 0);

        // the venue's tile at zoom 18, ground floor
        byte[] tile = tiles.getTile(156399, 106381, 18, 0);
        assertEquals('P', tile[1]);
        assertEquals(tile.length, new File(app.getFilesDir(), "tile-156399_106381_18_0").length());
        assertNull(tiles.getTile(156399, 106381, 13, 0));
    }

    /** Ends this run's SDK, so that SdkInstance.getInstance starts it again as the next run of the app does. */
    public static void endSdk() throws Exception {
        java.lang.reflect.Field instance = SdkInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
