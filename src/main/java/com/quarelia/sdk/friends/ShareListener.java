/*
 * Receives shared users from each successful poll and a notice when tokens were dropped.
 */
package com.quarelia.sdk.friends;

public interface ShareListener
{
	void onSharedFriends(Naviner[] friends);
	void onTokensRemoved();
}
