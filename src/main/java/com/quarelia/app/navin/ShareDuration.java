/*
 * One spinner entry that pairs a label with a share length in minutes; toString returns the label,
 * which ArrayAdapter shows as the row text.
 */
package com.quarelia.app.navin;

import androidx.annotation.NonNull;

final class ShareDuration {
    final LiveShareFragment liveShareFragment;
    int ttl;
    String title;

    ShareDuration(LiveShareFragment l, String t, int y) {
        liveShareFragment = l;
        title = t;
        ttl = y;
    }

    @Override
    @NonNull
    public final String toString() {
        return title;
    }

}
