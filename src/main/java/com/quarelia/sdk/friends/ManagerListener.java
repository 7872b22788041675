/*
 * Handles the result of a friends request for a FriendsManager. It forwards shared and nearby
 * users to the manager's listeners, drops tokens the server reported invalid and saves the
 * remaining set. On either outcome it clears busy so polling may send the next request.
 */
package com.quarelia.sdk.friends;

final class ManagerListener implements FriendsListener
{
	final FriendsManager manager;
	ManagerListener( final FriendsManager manager ) 
	{
		this.manager = manager;
	}
	
	@Override
	public final void onError() 
	{		
		manager.busy = false;
	}

	@Override
	public final void onSuccess(Naviner[] nearby, Naviner[] shared, String[] invalid) 
	{
		// Null arrays become empty ones, so the listeners never receive null.
		if( nearby == null ) nearby = new Naviner[0];
		if( shared == null ) shared = new Naviner[0];
		if( invalid == null ) invalid = new String[0];			
		
		if( manager.shareListener != null )
		{
			manager.shareListener.onSharedFriends(shared);
			
			// onTokensRemoved fires only when at least one token was reported invalid.
			if( invalid != null && invalid.length != 0 )
			{
				manager.shareListener.onTokensRemoved();
			}
			
		}				
		
		// remove invalid tokens
		synchronized( FriendsManager.PREFS_LOCK )
		{
			boolean changed = false;
			
			if( invalid != null && invalid.length != 0 )
			{
				for( String token : invalid )
				{							
					// Removing a token that is not in the set has no effect.
					manager.tokens.remove(token);
				}
				
				changed = true;
			}
			
			if( changed )
			{
				// saveTokens takes PREFS_LOCK again; Java monitors are reentrant, so this does not
				// block.
				manager.saveTokens();
			}			
		}

					
		if( manager.friendsListener != null )
		{
			manager.friendsListener.onFriendsUpdated(nearby, shared);
		}
		
		
		// Cleared last, after the listeners have run, so the next poll waits for them.
		manager.busy = false;
	}
}
