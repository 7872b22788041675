package com.quarelia.sdk.directions.speech;

/**
 * Continuation for a single clip or for a whole queue.
 */
interface SpeechCallback {

    /**
     * callback called when the {@link SpeechClip} playback finished
     */
    void onDone();
}
