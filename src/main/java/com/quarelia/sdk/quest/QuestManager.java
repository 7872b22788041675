/*
 * Picks the user's current quest from a weighted pool, keeps an optional event built from a POI,
 * and forwards quest results through ReportQuestStatus. The current quest and event are the shared
 * state. nextQuest replaces the quest, cancelQuest clears it, setEvent replaces or clears the
 * event, and reportQuestStatus reads both to build its report.
 */
package com.quarelia.sdk.quest;

import android.location.Location;

import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.collections.WeightedRandom;

import java.util.Random;

public class QuestManager {

    public static final int QUEST_ID_ADD_A_BUSINESS = 9;

    public static final int QUEST_ID_CHANGE_1_FLOOR = 3;

    public static final int QUEST_ID_EXIT = 2;

    public static final int QUEST_ID_FIND_ELEVATOR = 6;

    public static final int QUEST_ID_FIND_ESCALATOR = 5;

    public static final int QUEST_ID_FIND_RESTROOM = 7;

    public static final int QUEST_ID_FIND_STAIRS = 4;

    public static final int QUEST_ID_NONE = 0;

    public static final int QUEST_ID_VISIT_ANY_ROOM = 8;

    public static final int QUEST_ID_WALK = 1;

    private static final String TAG = "QUEST_MANAGER";

    private Event event;

    private Quest quest;

    private final WeightedRandom<Integer> questPool;

    public QuestManager() {
        // Weights sum to 100, so each acts as a percentage: walk 33, change one floor 25, exit 11,
        // visit any room 6, and stairs, escalator, elevator, restroom and add-a-business 5 each.
        WeightedRandom weightedRandom = new WeightedRandom();
        this.questPool = weightedRandom;
        weightedRandom.add(33.0, 1);
        this.questPool.add(11.0, 2);
        this.questPool.add(25.0, 3);
        this.questPool.add(5.0, 4);
        this.questPool.add(5.0, 5);
        this.questPool.add(5.0, 6);
        this.questPool.add(5.0, 7);
        this.questPool.add(6.0, 8);
        this.questPool.add(5.0, 9);
    }

    public void cancelQuest() {
        // After this, getQuestId returns QUEST_ID_NONE, and the next nextQuest call accepts any
        // first draw.
        this.quest = null;
    }

    public Event getEvent() {
        return this.event;
    }

    public String getEventId() {
        Event event = this.event;
        if (event == null) {
            return null;
        }
        // Null when no event is set, since setEvent stores null for non-event POIs.
        return event.getEventId();
    }

    public Quest getQuest() {
        return this.quest;
    }

    public int getQuestId() {
        Quest quest = this.quest;
        if (quest == null) {
            return QUEST_ID_NONE;
        }
        return quest.questId;
    }

    public Quest nextQuest() {
        int intValue;
        // Redraws until the id differs from the current quest, so the same quest never comes twice
        // in a row; with no current quest the first draw is kept.
        do {
            intValue = this.questPool.pick().intValue();
        } while (this.quest != null && this.quest.questId == intValue);
        // Walk quests get 10, 20 or 30 (nextInt(3) yields 0 to 2, plus one, times ten); every
        // other quest targets 10.
        int target = intValue == 1 ? (new Random().nextInt(3) + 1) * 10 : 10;
        this.quest = new Quest(this, intValue, target, (byte) 0);
        return this.quest;
    }

    public void reportQuestStatus(boolean completed, int totalSteps, float totalDistance, long totalTime, Location location, long timestamp, QuestStatusListener questStatusListener) {
        // The event id sent is null when no event is set.
        String eventId = this.event == null ? null : this.event.getEventId();
        // A report counts as a completion only when a quest exists and completed is true;
        // otherwise QUEST_ID_NONE (0) is sent as the quest id.
        ReportQuestStatus.reportStatus((this.quest == null || !completed) ? 0 : this.quest.questId, eventId, totalSteps, totalDistance, totalTime, location, timestamp, questStatusListener);
    }

    public void setEvent(POI poi) {
        // Only POIs flagged as events become the current event; a null or ordinary POI clears it,
        // so each call replaces the previous event.
        if (poi != null && poi.isEvent()) {
            this.event = new Event(poi);
        } else {
            this.event = null;
        }
    }
}
