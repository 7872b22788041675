/*
 * Passes both a MediaPlayer completion and the direct calls made when a clip is skipped on to the
 * task's SpeechCallback; it does nothing when no callback was given.
 */
package com.quarelia.sdk.directions.speech;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final ClipPlayerTask task;

    CompletionListener(final ClipPlayerTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (this.task.callback != null) {
            this.task.callback.onDone();
        }
    }
}
