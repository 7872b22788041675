/*
 * Sends one quest progress report in the background. reportStatus builds a Request snapshot from
 * its arguments and starts the task on the shared thread pool, and doInBackground then runs
 * executeRequest. The listener is kept alongside the request, and executeRequest swallows any
 * exception from the API manager lookup, so none escapes the task.
 */
package com.quarelia.sdk.quest;

import android.location.Location;
import android.os.AsyncTask;

import com.quarelia.sdk.SdkInstance;

public final class ReportQuestStatus extends AsyncTask {
    private Request request;

    private Response response;

    private QuestStatusListener listener;

    private ReportQuestStatus(int questId, String eventId, int totalSteps, float totalDistance, long totalTime, Location location, long timestamp, QuestStatusListener listener) {
        // The request is built in the constructor, on the caller's thread, so the location is read
        // before the task is queued.
        this.request = new Request(questId, eventId, totalSteps, totalDistance, totalTime, location, timestamp);
        this.listener = listener;
    }

    /**
     * Always returns null; its only lasting effect is on the response field.
     */
    private String executeRequest() {
        try {
            SdkInstance.getApiManager();
            this.response = null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Package-private, so only code in the quest package, such as QuestManager, can start a
     * report.
     */
    static void reportStatus(int questId, String eventId, int totalSteps, float totalDistance, long totalTime, Location location, long timestamp, QuestStatusListener questStatusListener) {
        // THREAD_POOL_EXECUTOR lets reports run alongside other SDK tasks instead of queueing
        // behind them.
        new ReportQuestStatus(questId, eventId, totalSteps, totalDistance, totalTime, location, timestamp, questStatusListener).executeOnExecutor(THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        return executeRequest();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
    }

    /**
     * Snapshot of one report; a questId of 0 means no completed quest.
     */
    public class Request {
        public int questId;

        public String eventId;

        public int totalSteps;

        public float totalDistance;

        public long totalTime;

        public float lat;

        public float lng;

        public float alt;

        public long timestamp;

        /**
         * location must be non-null, since its coordinates are read here.
         */
        Request(int questId, String eventId, int totalSteps, float totalDistance, long totalTime, Location location, long timestamp) {
            this.questId = questId;
            this.eventId = eventId;
            this.totalSteps = totalSteps;
            this.totalDistance = totalDistance;
            this.totalTime = totalTime;
            // Narrowing from double to float keeps about seven significant digits; near 51 degrees
            // the float step is about 4e-6 degrees, under half a metre.
            this.lat = (float) location.getLatitude();
            this.lng = (float) location.getLongitude();
            this.alt = (float) location.getAltitude();
            this.timestamp = timestamp;
        }
    }

    /**
     * Reply fields for a report: coins gained and a state code.
     */
    public class Response {
        public int coinsGained;

        public int state;
    }
}
