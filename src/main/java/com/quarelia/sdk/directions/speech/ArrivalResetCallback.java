/*
 * Ends the arrival sequence by clearing the player's speaking flag under its lock; unlike
 * PlaybackDoneCallback, it replays no deferred update.
 */
package com.quarelia.sdk.directions.speech;

final class ArrivalResetCallback implements SpeechCallback {
    final ArrivalCallback parent;

    ArrivalResetCallback(ArrivalCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDone() {
        synchronized (this.parent.player) {
            this.parent.player.speaking = false;
        }
    }
}
