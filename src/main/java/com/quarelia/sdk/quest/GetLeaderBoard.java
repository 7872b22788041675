/*
 * Runs a leaderboard request for one event on the shared AsyncTask thread pool, keeping the event
 * id and listener for the life of the task. The constructor is private, so the static execute
 * methods are the only way to create it, and the one-argument form passes a null id. The
 * background step asks SdkInstance for its API manager and swallows any exception from it.
 */
package com.quarelia.sdk.quest;

import android.os.AsyncTask;

import com.quarelia.sdk.SdkInstance;

public class GetLeaderBoard extends AsyncTask<String, Void, String> {

    private static final String TAG = "GET_LEADER_BOARD";

    private String eventId;

    private LeaderBoardListener listener;

    private UserItem[] response;

    private GetLeaderBoard(String identifier, LeaderBoardListener listener) {
        this.eventId = identifier;
        this.listener = listener;
    }

    public static void execute(LeaderBoardListener listener) {
        // Same as the two-argument form with no event id.
        execute(null, listener);
    }

    public static void execute(String identifier, LeaderBoardListener listener) {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets several requests run in parallel
        // instead of queueing on AsyncTask's serial default executor.
        new GetLeaderBoard(identifier, listener).executeOnExecutor(THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            SdkInstance.getApiManager();
            response = null;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String st) {
    }

    /**
     * One leaderboard row: user id and name, rank and position, score and team.
     */
    public class UserItem {
        public String userId;

        public int rank;

        public int position;

        public String name;

        public int score;

        public int team;
    }
}
