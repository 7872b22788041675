/*
 * Receiver type for leaderboard results; it declares no methods.
 */
package com.quarelia.sdk.quest;

public interface LeaderBoardListener {
}
