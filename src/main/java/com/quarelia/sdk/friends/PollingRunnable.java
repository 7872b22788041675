/*
 * Runs the poll loop for a FriendsManager. Every five seconds, if a location has been set and no
 * request is pending, it marks the manager busy and sends one friends request with the current
 * tokens. The loop ends only when the thread is interrupted, which stop does.
 */
package com.quarelia.sdk.friends;

import android.location.Location;

import com.quarelia.sdk.NavinLocation;

final class PollingRunnable implements Runnable
{
	final FriendsManager manager;
	
	PollingRunnable(final FriendsManager manager)
	{
		this.manager = manager;
	}
	
    @Override
    public final void run() 
    {
        try 
        {
        	while( true )
        	{
				// Sleeping first means the first request goes out about five seconds after start.
				Thread.sleep(5000);
				
				if( manager.navinLocation != null )
				{
					if( !manager.busy )
					{
						manager.busy = true;
						
						NavinLocation loc = new NavinLocation(manager.navinLocation);
						
						Location vloc = loc;
						
						// The view centre defaults to the user's own position unless lastLocation
						// is set.
						if( manager.lastLocation != null ) vloc = new Location( manager.lastLocation );
						
						// Altitude is rounded to a whole number; the graph id is sent only for
						// indoor locations that have a graph, otherwise null.
						GetFriendsAndShared.fetch(loc.getLatitude(), loc.getLongitude(), Math.round(loc.getAltitude()),
								loc.isIndoor() && loc.graph != null ? loc.graph.id : null, 
								vloc.getLatitude(), vloc.getLongitude(), manager.tokens, new ManagerListener(manager) );
					}
				}
        	}
        } 
        catch (InterruptedException e) 
        {
            // stop() interrupts the thread to end polling
        }
    }
}
