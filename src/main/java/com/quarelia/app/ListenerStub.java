/*
 * Debug listener that only keeps the activity reference and overrides none of the interface's
 * methods.
 */
package com.quarelia.app;

import com.quarelia.sdk.debug.DebugListener;

final class ListenerStub implements DebugListener {
    final UsesSDKActivity activity;

    ListenerStub(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
