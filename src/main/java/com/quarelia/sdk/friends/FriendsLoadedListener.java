package com.quarelia.sdk.friends;

/**
 * An interface which is used to get updates on the list of nearby users while FriendsManager is polling for data
 */
public interface FriendsLoadedListener
{
	/**
	 * A method which will be invoked by the FriendsManager class to get updated list of nearby users  
	 * 
	 * @param nearby    users reported near the current location
	 * @param shared    users reported through the stored share tokens
	 */
	void onFriendsUpdated(Naviner[] nearby, Naviner[] shared);	
}
