package com.quarelia.app.navin;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands each analytics event, with its parameters as properties, on to Mixpanel.
 */
final class EventTracker {
    static void trackEvent(Context context, String eventName, Map<String, String> params) {
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").track(eventName, new JSONObject(params));
    }
}
