/*
 * Callback for a nearby-users request: lists on success, or an error without data.
 */
package com.quarelia.sdk.friends;

public interface FriendsListener 
{
	void onSuccess(Naviner[] nearby, Naviner[] shared, String[] invalid);
	void onError();
}
