/*
 * Plays one SpeechClip on its own thread. It blocks until the cache can supply the clip's file,
 * prepares a MediaPlayer on the music stream, swaps it in as the player's current MediaPlayer and
 * starts it. Completion is routed through CompletionListener, and so is a skip, so the caller's
 * callback fires on skips as well as on normal completion.
 */
package com.quarelia.sdk.directions.speech;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

final class ClipPlayerTask implements Runnable {
    final SpeechPlayer player;
    final SpeechClip clip;
    final SpeechCallback callback;

    ClipPlayerTask(SpeechPlayer player, SpeechClip clip, SpeechCallback callback) {
        this.player = player;
        this.clip = clip;
        this.callback = callback;
    }

    @Override
    public void run() {
        final MediaPlayer mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // awaitFile may block while a download is pending, up to its timeout, and returns null
        // only when that wait is interrupted.
        final File f = this.player.cache.awaitFile(this.clip);

        // A missing file or a failed prepare skips the clip as if it had played, so the rest of the
        // queue still plays.
        if (f == null || !f.exists()) {
            mp.release();
            new CompletionListener(this).onCompletion(mp);
            return;
        }

        try {
            mp.setDataSource(f.getPath());
            mp.prepare();
        } catch (IOException e) {
            mp.release();
            new CompletionListener(this).onCompletion(mp);
            return;
        }

        // Any clip still playing is stopped and released before this one is published, under the
        // player's lock so the release and the swap don't interleave with another task.
        synchronized (this.player) {
            this.player.releasePlayer();
            this.player.mediaPlayer = mp;
        }

        mp.setOnCompletionListener(new CompletionListener(this));
        mp.start();
    }
}
