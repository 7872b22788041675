/*
 * Keeps the friend-sharing state for one context: the share tokens, the user's own token and its
 * expiry, all persisted in the NAVIN_FRIENDS preferences, plus the location used for polling.
 * start launches a background PollingRunnable that reads navinLocation and the tokens every few
 * seconds, while ManagerListener writes results back, prunes tokens and clears busy. No request is
 * sent until setLocation has received a non-null location. stop interrupts the thread so that
 * start can launch a new one.
 */
package com.quarelia.sdk.friends;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.quarelia.sdk.NavinLocation;

import java.util.HashSet;
import java.util.Set;

public final class FriendsManager
{
	/**
	 * Shared by all instances and by ManagerListener, so token edits and preference writes do not
	 * interleave.
	 */
	public static final Object PREFS_LOCK = new Object();
	
	public ShareListener shareListener;
	public FriendsLoadedListener friendsListener;
	
	public int lastUpdate = Integer.MIN_VALUE;
	/**
	 * Set by the poll thread before a request and cleared by ManagerListener when it ends, so a
	 * new request waits for the previous one to finish.
	 */
	boolean busy = false;
	
	private long expiresAt;
	private Context context;
	private Thread pollThread;
	/**
	 * Static, so start and stop on every manager share this one lock.
	 */
	private static final Object THREAD_LOCK = new Object();
	
	public Location lastLocation;
	public int floor;
	public int zoom;
	public int retryCount;
	
	public Set<String> tokens;
	public String myToken;
	NavinLocation navinLocation;
	
	public final int getMinutesLeft()
	{
		// Example: 90,000 ms left is 1.5 minutes, rounded up to 2; once past expiry the time
		// clamps to 0 and the result is 0.
		final long time = Math.max(0, expiresAt - System.currentTimeMillis());
		return (int) Math.round( Math.ceil( (time / 1000.0D / 60D) ) );
	}
	
	public final void saveTokens()
	{
		synchronized( PREFS_LOCK )
		{
			SharedPreferences settings = context.getSharedPreferences("NAVIN_FRIENDS", Context.MODE_PRIVATE);
			// The old key is removed in its own commit before the current set is written in a
			// second one.
			settings.edit().remove("TOKENS").commit();
			settings.edit().putStringSet("TOKENS", tokens).commit();
		}
	}
	
	public final void setMyToken(String myToken, long minutes)
	{
		// minutes is a long, so the product is computed in long arithmetic; 30 minutes adds
		// 1,800,000 ms.
		this.expiresAt = System.currentTimeMillis() + minutes * 1000 * 60;		
		this.myToken = myToken;
		
		synchronized( PREFS_LOCK )
		{
			this.context.getSharedPreferences("NAVIN_FRIENDS", Context.MODE_PRIVATE).edit().putLong("ENDS", expiresAt).putString("MY_TOKEN", myToken).commit();			
		}
		
	}

	public FriendsManager(final Context context)
	{
		this.busy = false;
		this.context = context;
		
		synchronized( PREFS_LOCK )
		{
			SharedPreferences settings = this.context.getSharedPreferences("NAVIN_FRIENDS", Context.MODE_PRIVATE);
			
			this.tokens = new HashSet<String>();
			
			// A copy of the stored set is kept; the new empty set is used only when no TOKENS key
			// exists.
			this.tokens = new HashSet<String>(settings.getStringSet("TOKENS", this.tokens));		
			// Expiry defaults to 0 when absent, so getMinutesLeft then returns 0.
			this.expiresAt = settings.getLong("ENDS", 0);
			this.myToken = settings.getString("MY_TOKEN", null);		
		}
	}
	
	@Override
	protected final void finalize() throws Throwable 
	{
		// Interrupts the poll thread when finalize runs.
		stop();
		
		super.finalize();
	}
	
	public final synchronized void setLocation(NavinLocation location)
	{	
		// A null argument is ignored, so the last non-null location stays in use.
		if( location == null ) return;		
		this.navinLocation = location;
	}
	
	public final void start()
	{		
		synchronized (THREAD_LOCK)
		{
			// Allows one poll thread per manager; a second start does nothing until stop clears
			// the field.
			if( pollThread != null ) return;
	
			pollThread = new Thread( new PollingRunnable(this) );
			pollThread.start();
		}
	}
	
	public final void stop()
	{		
		synchronized (THREAD_LOCK)
		{
			if( pollThread != null )
			{
				// The interrupt ends the thread at its next sleep; clearing the field lets start
				// begin again.
				pollThread.interrupt();		
			}		
			pollThread = null;
		}
	}
			
}
