/*
 * Turns navigation state changes into spoken prompts. onStateChanged dispatches on the state's
 * status: one status plays the intro, another announces arrival, another announces the current
 * step at distance thresholds, and an unrecognised status stops playback and resets. Playback is
 * asynchronous: playStepPrompt builds a clip queue and prefetches it, and playQueue plays the
 * clips one by one on separate threads, chaining through QueueAdvanceCallback. The speaking flag
 * blocks overlapping step announcements. A state that arrives meanwhile sets pendingUpdate, and
 * the done callbacks replay lastState once speech ends.
 */
package com.quarelia.sdk.directions.speech;

import android.content.Context;
import android.media.MediaPlayer;

import com.quarelia.sdk.directions.Direction;
import com.quarelia.sdk.directions.DirectionProgress;
import com.quarelia.sdk.directions.DirectionsState;
import com.quarelia.sdk.directions.GetDirections;
import com.quarelia.sdk.directions.StateListener;
import com.quarelia.sdk.geo.LocationUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * {@link StateListener} implementation that announces guidance steps using {@link SpeechClip} prompts.
 */
public final class SpeechPlayer implements StateListener {
    public SpeechCache cache;

    public SpeechPlayer(final Context context) {
        this.cache = new SpeechCache(context);
    }

    boolean speaking = false;
    private boolean active = false;
    /**
     * For each direction index, the distance in meters the step must drop below before it is
     * announced again; unseen steps count as Long.MAX_VALUE.
     */
    private final Map<Integer, Long> announcedDistances = new HashMap<>();

    /**
     * Set when a step update arrives while speaking; the done callback then replays lastState.
     */
    boolean pendingUpdate = false;
    DirectionsState lastState = null;

    private void playIntro(GetDirections.PointInfo destPointInfo) {
        synchronized (this) {
            speaking = true;
        }

        final Queue<SpeechClip> queue = SpeechClip.forPointInfo(destPointInfo);
        this.cache.prefetch(queue);
        this.playQueue(queue, new StepDoneCallback(this));
    }

    private void playClip(final SpeechClip clip, final SpeechCallback done) {
        new Thread(new ClipPlayerTask(this, clip, done)).start();
    }

    private void announceStep(final DirectionsState state) {
        synchronized (this) {
            if (this.speaking) {
                this.pendingUpdate = true;
                return;
            }
        }

        final DirectionProgress step = state.currentStep;
        // Rounded to whole meters, e.g. 312.6 becomes 313.
        final long meters = Math.round(step.stepDistanceLeft);
        final long lastMeters =
                this.announcedDistances.containsKey(step.directionIndex) ?
                        this.announcedDistances.get(step.directionIndex) :
                        Long.MAX_VALUE;

        // The step stays silent until it comes closer than its recorded threshold; e.g. after 120
        // is recorded, 130 m is silent and 119 m is eligible.
        if (lastMeters <= meters) {
            return;
        }

        final Direction dir = step.direction;
        boolean shouldPlay;
        final boolean shouldPlayDistance;

        // each branch records the distance below which this step is announced again
        final long newLastMeters;
        if (dir.shouldTellDistance()) {
            shouldPlay = true;

            if (dir.isDriving()) {
                // Driving: above 400 m it announces and rearms at 300, and 300–400 m stays silent;
                // e.g. 200 m announces with distance and rearms at 120. Under 30 m it plays
                // without distance and rearms at 0, so that is the step's last prompt.
                if (meters > 400) {
                    newLastMeters = 300;
                    shouldPlayDistance = true;
                } else if (meters < 30) {
                    newLastMeters = 0;
                    shouldPlayDistance = false;
                } else if (meters < 45) {
                    newLastMeters = 20;
                    shouldPlayDistance = true;
                } else if (meters < 120) {
                    newLastMeters = 30;
                    shouldPlayDistance = true;
                } else if (meters < 150) {
                    newLastMeters = 45;
                    shouldPlayDistance = true;
                } else if (meters < 300) {
                    newLastMeters = 120;
                    shouldPlayDistance = true;
                } else { // >= 300 <= 400
                    shouldPlay = false;
                    shouldPlayDistance = false;
                    newLastMeters = meters;
                }
            } else if (dir.isWalkingOutdoor()) {
                // Walking outdoors uses the same pattern with smaller bands; e.g. 50 m announces
                // and rearms at 5, and under 8 m plays without distance and rearms at 0.
                if (meters > 400) {
                    newLastMeters = 300;
                    shouldPlayDistance = true;
                } else if (meters < 8) {
                    newLastMeters = 0;
                    shouldPlayDistance = false;
                } else if (meters < 60) {
                    newLastMeters = 5;
                    shouldPlayDistance = true;
                } else if (meters < 120) {
                    newLastMeters = 40;
                    shouldPlayDistance = true;
                } else if (meters < 150) {
                    newLastMeters = 60;
                    shouldPlayDistance = true;
                } else if (meters < 300) {
                    newLastMeters = 120;
                    shouldPlayDistance = true;
                } else { // >= 300 <= 400
                    shouldPlay = false;
                    shouldPlayDistance = false;
                    newLastMeters = meters;
                }
            } else if (dir.isWalkingIndoor()) {
                // Indoors, above 20 m it announces with distance and rearms at 8, 8–20 m is
                // silent, and under 8 m plays once more without distance.
                if (meters > 20) {
                    newLastMeters = 8;
                    shouldPlayDistance = true;
                } else if (meters < 8) {
                    newLastMeters = 0;
                    shouldPlayDistance = false;
                } else {
                    shouldPlay = false;
                    shouldPlayDistance = false;
                    newLastMeters = meters;
                }
            } else {
                shouldPlay = false;
                shouldPlayDistance = false;
                newLastMeters = meters;
            }

        } else {
            // A direction that tells no distance plays once, without distance, and rearms at 0, so
            // it is not repeated for this step.
            shouldPlay = true;
            shouldPlayDistance = false;
            newLastMeters = 0;
        }

        // Silent branches never store newLastMeters, so the previous threshold stays in force.
        if (shouldPlay) {
            // The roundAccuracy result is the spoken distance, and 0 means no distance clip is
            // queued.
            final long distance = shouldPlayDistance ?
                    LocationUtils.roundAccuracy(step.stepDistanceLeft) : 0;

            // A destination step with no distance is not announced here, and its threshold is left
            // unchanged.
            if (distance == 0 && dir.isDestination()) {
                return;
            }

            this.announcedDistances.put(step.directionIndex, newLastMeters);
            // Set while onStateChanged still holds this player's lock.
            this.speaking = true;
            this.playStepPrompt(step, distance, new PlaybackDoneCallback(this));
        }
    }


    private void announceArrival(final DirectionsState event) {
        // After reached-destination plays, ArrivalCallback speaks the current step and
        // ArrivalResetCallback clears speaking.
        playClip(SpeechClip.reachedDestination, new ArrivalCallback(this, event));
    }

    private void cacheStepPrompts(final DirectionProgress step) {
        if (step == null) {
            return;
        }

        // Prefetches clips for this and the next direction so downloads start before
        // playStepPrompt needs them.
        if (step.direction != null) {
            this.cache.prefetch(SpeechClip.forDirection(step.direction));
        }

        if (step.nextDirection != null) {
            this.cache.prefetch(SpeechClip.forDirection(step.nextDirection));
        }
    }

    MediaPlayer mediaPlayer;

    /**
     * Stops and frees the current MediaPlayer if there is one; called before a new clip takes over
     * and when guidance resets.
     */
    final void releasePlayer() {
        synchronized (this) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
    }

    @Override
    public void onStateChanged(final DirectionsState state) {
        // The whole dispatch runs under this player's lock, so done callbacks on other threads
        // wait for it.
        synchronized (this) {
            this.cache.updateLanguage();
            // Cleared first because this call handles the newest state, and a replay from a done
            // callback also arrives here.
            this.pendingUpdate = false;

            this.cacheStepPrompts(state.currentStep);

            if (state.status == 4) {
                this.announceArrival(state);
            } else if (state.status == 1) {
                this.playIntro(state.getEndPoint());
                // Thresholds are cleared so every step of the new route is announced fresh.
                this.announcedDistances.clear();
            } else if (state.status == 8) {
                this.announcedDistances.clear();
            } else if (state.status == 2) {
                this.announceStep(state);
            } else {
                // Any other status stops playback and resets announcement state.
                this.releasePlayer();
                this.announcedDistances.clear();
                this.active = false;
                this.speaking = false;
            }

            // Stored last so a deferred replay uses this state.
            this.lastState = state;
        }
    }

    final void playStepPrompt(final DirectionProgress step,
                                      final long meters,
                                      final SpeechCallback onDone) {

        final Direction dir = step.direction;
        final Direction next = step.nextDirection;
        final LinkedList<SpeechClip> queue = new LinkedList<>();
        final Queue<SpeechClip> dirClips = SpeechClip.forDirection(dir);

        // With a distance, the queue is the distance clip followed by willReach for a destination,
        // or otherwise by only the first direction clip; without a distance, all direction clips
        // play.
        if (meters != 0) {
            final SpeechClip dirClip;

            // Rounding: 2000 m and up goes to the nearest km (2600 gives 3000); 950–1050 gives
            // 1000; 81–949 goes to the nearest 100 (420 gives 400); 10–80 goes to the nearest 10
            // (34 gives 30); below 10 is spoken as is; 1051–1999 goes to the nearest 100.
            if (meters >= 2000) {
                final int nearestKm = Math.round(meters / 1000.0f) * 1000;
                dirClip = SpeechClip.forDistance(nearestKm);
            } else if (meters <= 1050) {
                if (meters >= 950) {
                    dirClip = SpeechClip.forDistance(1000);
                } else {
                    int amount = 0;
                    if (meters <= 80) {
                        if (meters >= 10) {
                            amount = Math.round(meters / 10.0f) * 10;
                        } else if (meters == 1) {
                            amount = 1;
                        } else {
                            amount = Math.round(meters);
                        }
                    } else {
                        amount = Math.round(meters / 100.0f) * 100;
                    }
                    dirClip = SpeechClip.forDistance(amount);
                }
            } else {
                final int nearestKm = Math.round(meters / 100.0f) * 100;
                dirClip = SpeechClip.forDistance(nearestKm);
            }

            queue.add(dirClip);

            if (dir.isDestination()) {
                queue.add(SpeechClip.willReach);
            } else {
                queue.add(dirClips.poll());
            }
        } else {
            queue.addAll(dirClips);
        }

        // The next direction is chained with and-then only when it is not an exit and its
        // getDuration is under 10.
        if (next == null) {
            // do nothing
        } else if (next.isExit()) {
            // skip exits
        } else if (next.getDuration() < 10) {
            final Queue<SpeechClip> nextClips = SpeechClip.forDirection(next);

            // consider only the first clip of the next direction
            queue.add(SpeechClip.andThen);
            queue.add(nextClips.poll());
        }

        // Every clip is queued for download now, so later clips download while earlier ones play.
        this.cache.prefetch(queue);
        this.playQueue(queue, onDone);
    }

    /**
     * Plays the head clip and peeks the next one first, so QueueAdvanceCallback knows whether more
     * remain; an empty queue fires done at once on the calling thread.
     */
    final void playQueue(final Queue<SpeechClip> queue, final SpeechCallback done) {
        SpeechClip clip = queue.poll();
        SpeechClip peek = queue.peek();

        if (clip == null) {
            if (done != null) {
                done.onDone();
            }

            return;
        }

        this.playClip(clip, new QueueAdvanceCallback(this, peek, done, queue));
    }
}
