package com.quarelia.sdk.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import app.adapter.SdkTypeAdapterFactory;

/**
 * Reads that touch no Android class, on the plain runner so that a read that never ends fails on
 * its timeout.
 */
public class PoiJsonKeysTest {
    // the API client's Gson
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new SdkTypeAdapterFactory()).create();

    @Test(timeout = 10000)
    public void keysNamingConstantsOrTheOuterInstanceAreSkippedAtEveryLevel() {
        POI poi = gson.fromJson("{\"TYPE_CAFE\":1,\"this$0\":{},\"metadata\":{\"this$0\":5,"
                + "\"TYPE_ROOM\":\"x\",\"event\":{\"this$0\":null,\"prize\":\"cup\"},"
                + "\"trigger\":{\"this$0\":[1],\"image\":\"t.png\"},\"graphId\":\"g1\"},\"title\":\"T\"}", POI.class);

        assertEquals("T", poi.getTitle());
        assertEquals("cup", poi.getMetadata().getEvent().getPrize());
        assertEquals("t.png", poi.getMetadata().getTrigger().getImage());
        assertEquals("g1", poi.getMetadata().graphId);
    }

    @Test
    public void nullValuesClearObjectsAndKeepPrimitives() {
        POI poi = gson.fromJson("{\"floor\":2,\"title\":\"A\",\"title\":null,\"floor\":null,"
                + "\"metadata\":null,\"ntype\":3}", POI.class);

        assertNull(poi.getTitle());
        assertNull(poi.getMetadata());
        assertNull(poi.getPolygons());
        assertEquals(2, poi.getFloor());
        assertEquals(3, poi.getType());
    }
}
