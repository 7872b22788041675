/*
 * Immutable pairing of a quest id with its numeric target, tied to the QuestManager that created
 * it.
 */
package com.quarelia.sdk.quest;

public final class Quest {

    final QuestManager manager;

    public final int questId;

    public final int target;

    private Quest(QuestManager questManager, int questId, int target) {
        this.manager = questManager;
        this.questId = questId;
        this.target = target;
    }

    /**
     * Package-level entry used by QuestManager; the byte argument only selects this overload.
     */
    Quest(QuestManager questManager, int questId, int target, byte unused) {
        this(questManager, questId, target);
    }
}
