/*
 * After the reached-destination clip has played, speaks the current step with no distance, then
 * hands off to ArrivalResetCallback, which clears the speaking flag.
 */
package com.quarelia.sdk.directions.speech;

import com.quarelia.sdk.directions.DirectionsState;

final class ArrivalCallback implements SpeechCallback {
    final SpeechPlayer player;
    final DirectionsState event;

    ArrivalCallback(SpeechPlayer player, DirectionsState event) {
        this.player = player;
        this.event = event;
    }

    @Override
    public void onDone() {
        this.player.playStepPrompt(this.event.currentStep, 0, new ArrivalResetCallback(this));
    }
}
