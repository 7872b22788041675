/*
 * Captures the generic type Map<Integer, String> so Gson can deserialize into it.
 */
package com.quarelia.sdk.poi;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class IntegerStringMapToken extends TypeToken<Map<Integer, String>> {
}
