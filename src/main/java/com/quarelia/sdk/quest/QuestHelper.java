/*
 * Package-private type with no members.
 */
package com.quarelia.sdk.quest;

final class QuestHelper {
}
