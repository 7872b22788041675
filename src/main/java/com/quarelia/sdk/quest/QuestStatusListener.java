package com.quarelia.sdk.quest;

/**
 * Declares no methods. ReportQuestStatus keeps the listener but calls nothing on it.
 */
public interface QuestStatusListener {
}
