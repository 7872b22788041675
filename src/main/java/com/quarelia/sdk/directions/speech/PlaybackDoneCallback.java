/*
 * Ends a step announcement. Under the player's lock it clears the speaking flag, and if an update
 * was deferred while speaking, it replays lastState through onStateChanged; the monitor is
 * reentrant.
 */
package com.quarelia.sdk.directions.speech;

final class PlaybackDoneCallback implements SpeechCallback {
    final SpeechPlayer player;

    PlaybackDoneCallback(SpeechPlayer player) {
        this.player = player;
    }

    @Override
    public void onDone() {
        synchronized (this.player) {
            this.player.speaking = false;
            synchronized (this.player) {
                if (this.player.pendingUpdate) {
                    this.player.pendingUpdate = false;
                    this.player.onStateChanged(this.player.lastState);
                }
            }
        }
    }
}
