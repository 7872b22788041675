/*
 * Ends the intro. Under the player's lock it clears the speaking flag, and if a step update was
 * deferred meanwhile, it replays lastState through onStateChanged.
 */
package com.quarelia.sdk.directions.speech;

final class StepDoneCallback implements SpeechCallback {
    final SpeechPlayer player;

    StepDoneCallback(SpeechPlayer player) {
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
