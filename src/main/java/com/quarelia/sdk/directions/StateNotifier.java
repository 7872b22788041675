/*
 * Delivers one snapshot on the Handler's thread. It reads the manager's listener only when it
 * runs, so a listener set after posting still receives it and a null listener drops it.
 */
package com.quarelia.sdk.directions;

final class StateNotifier implements Runnable {
    final DirectionsManager manager;
    final DirectionsState stateSnapshot;

    StateNotifier(DirectionsManager mgr, DirectionsState snapshot) {
        manager = mgr;
        stateSnapshot = snapshot;
    }

    @Override
    public final void run() {
        StateListener sl = manager.listener;
        if (sl != null) {
            sl.onStateChanged(stateSnapshot);
        }
    }
}
