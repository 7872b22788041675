/*
 * Names a speech prompt and builds the ordered clip queues that announce an intro or a direction.
 * A clip's key, URL-encoded, is its file name suffix and the sole basis of equality. serverPath
 * and token, when present, make the cache fetch the audio from the API; clips without a serverPath
 * are basic prompts expected on disk. Direction mapping reads the JWT in the direction's tts
 * field. A text claim yields one text clip, and a floor claim builds floor-aware clips per
 * direction type. A building claim handles indoor and outdoor transitions, and an empty tts falls
 * back to fixed clips keyed by type.
 */
package com.quarelia.sdk.directions.speech;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.quarelia.sdk.directions.Direction;
import com.quarelia.sdk.directions.GetDirections;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * holds cached / built-in prompts + a mapping to prompt
 */
public final class SpeechClip {
    /**
     * Shared built-in prompts; having no server path, they resolve to files written by
     * downloadBasicPrompts.
     */
    public static final SpeechClip letsGo = new SpeechClip("lets-go");
    public static final SpeechClip reachedDestination = new SpeechClip("reached-destination");
    public static final SpeechClip willReach = new SpeechClip("will-reach");
    public static final SpeechClip andThen = new SpeechClip("and-then");

    public final String key;
    public final String serverPath;
    public final String token;

    private SpeechClip(String key) {
        this(key, null, null);
    }

    private SpeechClip(String key, String serverPath, String token) {
        try {
            // URL-encoding keeps claim text usable as a file name; e.g. text_turn left becomes
            // text_turn+left and a slash becomes %2F.
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        this.key = key;
        this.serverPath = serverPath;
        this.token = token;
    }

    /**
     * Maps a {@link GetDirections.PointInfo} to the intro prompts
     *
     * @param info the destination PointInfo; its graph and floor are announced when both are present
     */
    public static Queue<SpeechClip> forPointInfo(final GetDirections.PointInfo info) {
        final Queue<SpeechClip> queue = new LinkedList<>();

        queue.offer(letsGo);
        // Destination and floor clips are added only when both graphTitle and floorName are
        // present; otherwise the queue holds just letsGo.
        if (info != null && info.graphTitle != null && info.floorName != null) {
            // graphTitle is a JWT whose graph claim goes into the key, while the raw token is
            // passed on as the clip's token.
            final JWT graph = new JWT(info.graphTitle);
            final String destination = graph.getClaims().get("graph").asString();

            queue.offer(new SpeechClip(
                    String.format("destination-in_%s", destination),
                    "destination-in", info.graphTitle));

            // floorName is also a JWT, and forFloor reads its floor claim.
            queue.offer(SpeechClip.forFloor(info.floorName));
        }

        return queue;
    }

    /**
     * maps directions to prompts
     */
    public static Queue<SpeechClip> forDirection(final Direction dir) {
        final Queue<SpeechClip> queue = new LinkedList<>();

        SpeechClip result = null;
        final String tts = dir.getTts();
        // A null or empty tts skips claim parsing and uses the fixed mapping after this block.
        if (tts != null && tts.length() != 0) {
            final JWT claims = new JWT(tts);
            final Map<String, Claim> claimSet = claims.getClaims();
            // A text claim takes precedence over the other claims and yields a single
            // server-fetched clip.
            if (claimSet.containsKey("text")) {
                final String text = claimSet.get("text").asString();
                result = new SpeechClip(
                        String.format("text_%s", text),
                        "text", tts);

                queue.offer(result);
                return queue;
            } else if (claimSet.containsKey("floor")) {
                final String floor = claimSet.get("floor").asString();
                switch (dir.getType()) {
                    case "destination":
                        // A destination with a floor claim plays a built-in side clip, followed by
                        // the floor clip built from the whole tts token.
                        queue.offer(new SpeechClip(String.format("destination-inside-%s", dir.getSide())));
                        result = SpeechClip.forFloor(tts);
                        break;
                    case "exit-right":
                    case "exit-left":
                        result = new SpeechClip(
                                String.format("%s_%s",
                                        dir.getType(),
                                        floor),
                                dir.getType(),
                                tts);
                        break;
                    case "exit-toward":
                        // The key carries both wind direction and floor, but the server path
                        // carries only the wind direction; e.g. wind north, floor 2 gives key
                        // exit-toward_north_2 and path exit-toward_north.
                        result = new SpeechClip(
                                String.format("%s_%s_%s",
                                        dir.getType(),
                                        dir.getWindDirection(),
                                        floor),
                                String.format("%s_%s", dir.getType(), dir.getWindDirection()),
                                tts);
                        break;
                    case "escalator-down":
                    case "escalator-up":
                    case "elevator-up":
                    case "elevator-down":
                    case "stairs-up":
                    case "stairs-down":
                    case "ramp-up":
                    case "ramp-down":
                        result = new SpeechClip(
                                String.format("use-%s_%s", dir.getType(), floor),
                                String.format("use-%s", dir.getType()),
                                tts);
                        // When a side is set, the floor clip is queued first and a built-in clip
                        // from the first word and the side follows; e.g. elevator-up with side
                        // left adds elevator-left.
                        if (dir.getSide() != null) {
                            queue.offer(result);

                            result = new SpeechClip(
                                    String.format("%s-%s",
                                            dir.getType().split("-")[0],
                                            dir.getSide()));
                        }
                        break;
                    default:
                        // An unknown type under a floor claim returns an empty queue.
                        return queue;
                }

                queue.offer(result);
                return queue;
            } else {
                // Without a text, floor or building claim, nothing is announced.
                if (!claimSet.containsKey("building")) {
                    return queue;
                }
                claimSet.get("building").asString();

                switch (dir.getType()) {
                    case "go-indoor":
                    case "go-outdoor":
                        queue.offer(new SpeechClip(dir.getType()));

                        // getSide is dereferenced, so it must be non-null for these types; only
                        // right or left adds a second clip.
                        if (dir.getSide().equals("right") || dir.getSide().equals("left")) {
                            queue.offer(new SpeechClip(String.format("%s-%s", dir.getType(), dir.getSide())));
                        }
                        break;
                    default:
                        break;
                }
                return queue;
            }
        }

        // Used when tts is empty: fixed built-in clips keyed by type. A type not listed leaves
        // result null and the queue empty.
        switch (dir.getType()) {
            case "return":
                result = new SpeechClip("return");
                break;
            case "go":
                result = new SpeechClip(String.format("go-%s", dir.getWindDirection()));
                break;
            case "right":
            case "left":
            case "right-slight":
            case "left-slight":
            case "right-sharp":
            case "left-sharp":
                if (result == null) {
                    result = new SpeechClip(dir.getType());
                }
                break;
            case "destination":
                result = new SpeechClip(String.format("destination-%s", dir.getSide()));
                break;
            case "go-indoor":
            case "go-outdoor":
                queue.offer(new SpeechClip(dir.getType()));

                if (dir.getSide().equals("right") || dir.getSide().equals("left")) {
                    queue.offer(new SpeechClip(String.format("%s-%s", dir.getType(), dir.getSide())));
                }
                return queue;
        }

        if (result != null) {
            queue.offer(result);
        }
        return queue;
    }

    private static SpeechClip forFloor(String json) {
        final JWT json2 = new JWT(json);
        final String floor = json2.getClaims().get("floor").asString();
        // The key carries the floor value and the token is the full JWT, so each floor is cached
        // as its own file.
        return new SpeechClip(String.format("at-floor_%s", floor), "at-floor", json);
    }

    /** maps distance to a prompt */
    public static SpeechClip forDistance(int distance) {
        // Key and server path are the same string, e.g. 300 gives next_300_m, and the request uses
        // an empty token.
        final String key = String.format("next_%s_m", distance);
        return new SpeechClip(key, key, "");
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the key alone, so clips with the same key but different tokens share
        // one semaphore entry and one file.
        if (!(obj instanceof SpeechClip)) {
            return false;
        }
        return this.key != null && this.key.equals(((SpeechClip) obj).key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }
}
