/*
 * Chains queued playback. When a clip finishes, a null next (peeked before that clip started)
 * means the queue is done and the final callback fires; otherwise playQueue plays the next clip
 * from the same queue.
 */
package com.quarelia.sdk.directions.speech;

import java.util.Queue;

final class QueueAdvanceCallback implements SpeechCallback {
    final SpeechPlayer player;
    final SpeechClip next;
    final SpeechCallback callback;
    final Queue queue;

    QueueAdvanceCallback(SpeechPlayer player, SpeechClip next, SpeechCallback callback, Queue queue) {
        this.player = player;
        this.next = next;
        this.callback = callback;
        this.queue = queue;
    }

    @Override
    public void onDone() {
        if (this.next == null) {
            if (this.callback != null) {
                this.callback.onDone();
            }
        } else {
            this.player.playQueue(this.queue, this.callback);
        }
    }
}
