package com.quarelia.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.quarelia.sdk.poi.POI;

/**
 * Shares links to the app, a POI or a live-location token, and holds what an incoming link
 * resolved to until a callback takes it. The links are the ones UsesSDKActivity.onResume reads
 * back: https://maps-app.example/?to=POI id or "lat,lng", and ?t=token.
 */
public final class ShareLocationResolver {
    static final String LINK = "https://maps-app.example/";
    static final Object lock = new Object();
    /**
     * A link kept for the next callback: "p_" then coordinates or a POI id, or "t_" then a token.
     */
    static String pendingLink;
    /**
     * 0 nothing yet, 1 a location, 2 a location named by query, 3 a POI, 4 no place found for
     * query, 5 a friend token in query.
     */
    int state = 0;
    String query;
    Location resolvedLocation;
    POI resolvedPoi;
    ShareLocationCallback callback;

    static void openLink(Context context, String token) {
        send(context, LINK + "?t=" + Uri.encode(token));
    }

    static void share(Context context, POI poi) {
        send(context, LINK + "?to=" + Uri.encode(poi.getDestString()));
    }

    final void share(Context context) {
        send(context, LINK);
    }

    private static void send(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
