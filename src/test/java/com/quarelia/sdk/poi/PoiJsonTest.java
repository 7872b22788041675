package com.quarelia.sdk.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quarelia.sdk.geo.LocationUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.adapter.SdkTypeAdapterFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PoiJsonTest {
    // the API client's Gson
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new SdkTypeAdapterFactory()).create();

    private static final String SERVER_POI = "{\"id\":\"p1\",\"name\":\"gate\",\"title\":\"Gate 3\","
            + "\"shortTitle\":\"G3\",\"lat\":32.1,\"lng\":34.8,\"floor\":2,\"floorName\":\"Second\","
            + "\"graph\":\"g1\",\"graphTitle\":\"Mall\",\"type\":\"shop\",\"ntype\":8,\"address\":\"1 Main St\","
            + "\"startDate\":1000,\"endDate\":2000,\"triggerRadius\":15,\"metadata\":{"
            + "\"event\":{\"eventId\":\"e1\",\"navigationGuide\":\"go left\",\"image\":\"e.png\",\"prize\":\"cup\","
            + "\"link\":\"http://fair.example\",\"title\":\"Fair\"},"
            + "\"trigger\":{\"image\":\"t.png\",\"isNavigable\":false},\"graphType\":1,"
            + "\"polygon\":[{\"locations\":[[34.8,32.1],[34.81,32.1],[34.81,32.11],[34.8,32.11]]}],"
            + "\"floors\":{\"1\":\"Ground\",\"2\":\"Second\"},\"graphId\":\"g1\"},"
            + "\"score\":4.5,\"isCampus\":false,\"isUtility\":true,\"provider\":\"navin\",\"created\":123,"
            + "\"description\":\"desc\",\"phase\":6,\"status\":1,\"creator\":\"bob\",\"favorite\":true,"
            + "\"isAddedForNavigation\":false,\"isCustomer\":true}";

    @Test
    public void serverPoiReadsIntoItsFieldsAndWritesBackWithTheSameKeys() {
        POI poi = gson.fromJson(SERVER_POI, POI.class);

        assertSameValues(JsonParser.parseString(SERVER_POI), JsonParser.parseString(gson.toJson(poi)));
        assertEquals("p1", poi.getId());
        assertEquals("Gate 3", poi.getTitle());
        assertEquals(32.1, poi.getLat(), 0);
        assertEquals(2, poi.getFloor());
        assertEquals(8, poi.getType());
        assertTrue(poi.isEvent());
        assertTrue(poi.isTrigger());
        assertEquals("cup", poi.getMetadata().getEvent().getPrize());
        assertEquals("go left", poi.getMetadata().getEvent().getNavigationGuide());
        assertFalse(poi.getMetadata().getTrigger().isNavigable());
        assertEquals("t.png", poi.getMetadata().getTrigger().getImage());
        assertEquals("Second", poi.getFloors().getFloor(2).name);
        // the polygon's points are [lng, lat]
        assertTrue(poi.isInPolygon(LocationUtils.createFromLatLng(32.105, 34.805)));
        assertFalse(poi.isInPolygon(LocationUtils.createFromLatLng(32.2, 34.805)));
    }

    private static void assertSameValues(JsonElement given, JsonElement written) {
        if (given.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : given.getAsJsonObject().entrySet()) {
                assertTrue(entry.getKey(), written.getAsJsonObject().has(entry.getKey()));
                assertSameValues(entry.getValue(), written.getAsJsonObject().get(entry.getKey()));
            }
        } else if (given.isJsonArray()) {
            assertEquals(given.getAsJsonArray().size(), written.getAsJsonArray().size());
            for (int i = 0; i < given.getAsJsonArray().size(); i++) {
                assertSameValues(given.getAsJsonArray().get(i), written.getAsJsonArray().get(i));
            }
        } else {
            assertEquals(given, written);
        }
    }
}
