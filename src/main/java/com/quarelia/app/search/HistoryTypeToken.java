/*
 * Gson type token capturing the generic type LinkedList<POI>, so loadPois can deserialize stored
 * JSON into typed POIs.
 */
package com.quarelia.app.search;

import com.quarelia.sdk.poi.POI;

import java.util.LinkedList;

final class HistoryTypeToken extends com.google.gson.reflect.TypeToken<LinkedList<POI>> {
    final SearchHistoryStore owner;

    HistoryTypeToken(SearchHistoryStore store) {
        super();
        this.owner = store;
    }
}
