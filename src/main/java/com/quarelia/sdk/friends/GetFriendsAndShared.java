package com.quarelia.sdk.friends;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.util.Set;

/**
 * The GetFriendsAndShared object manages the API request for gaining GPS data of other users in the vicinity of the current user
 */
public final class GetFriendsAndShared extends AsyncTask<String, Object, String>
{
	private FriendsListener listener;	
	private Request request;	
	private Response response;
	
	/**
	 * The object constructor which takes all of the parameters for calling the API
	 * 
	 * @param lat           latitude of the current user
	 * @param lng           longitude of the current user
	 * @param altitude      altitude of the current user
	 * @param graphId       id of the Graph the current user is located on
	 * @param viewLat       latitude of the center of the viewport
	 * @param viewLng       longitude of the center of the viewport
	 * @param tokens        list of tokens used for getting shared users data
	 * @param listener      a callback used for returning API response to the consumer
	 */
	private GetFriendsAndShared(double lat, double lng, long altitude,	String graphId, double viewLat, double viewLng, Set<String> tokens, FriendsListener listener)
	{
		this.request = new Request(lat, lng, altitude, graphId, viewLat, viewLng, tokens);
		this.listener = listener;
	}	
	
	/**
	 * Runs on the background thread. Any exception leaves response null, which onPostExecute
	 * reports as an error. The String result is always null.
	 */
	private String sendRequest()
	{
		try
		{
			final NavinApiManager manager = SdkInstance.getApiManager();
			
			this.response = manager.api.friendsPost(this.request, manager.packageName, manager.packageSignature);			
		}
		catch( Exception ex ) 
		{
			// a missing response is reported to the listener as an error
		}    	
	
		return null;
	}
	
	/**
	 * The fetch method which is used to call the API
	 * 
	 * @param lat           latitude of the current user
	 * @param lng           longitude of the current user
	 * @param altitude      altitude of the current user
	 * @param graphId       id of the Graph the current user is located on
	 * @param viewLat       latitude of the center of the viewport
	 * @param viewLng       longitude of the center of the viewport
	 * @param tokens        list of tokens used for getting shared users data
	 * @param loadListener  a callback used for returning API response to the consumer
	 */
	public static void fetch(double lat, double lng, long altitude,	String graphId, double viewLat, double viewLng, Set<String> tokens, FriendsListener loadListener )
	{
		// Each call starts a new task on the shared thread pool, so several calls can run at once
		// and finish in any order.
		new GetFriendsAndShared( lat, lng, altitude, graphId, viewLat, viewLng, tokens, loadListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected final String doInBackground(String... params)
	{
		return this.sendRequest();
	}
	@Override
	protected final void onPostExecute(String result)
	{		
		// Runs on the UI thread. Only state 0 counts as success; a null response or any other
		// state calls onError.
		if( this.response != null && this.response.state == 0 )
		{
			// success
			listener.onSuccess( this.response.naviners, this.response.friends, this.response.invalidate );
		}
		else
		{
			// error
			listener.onError();
		}		
	}
	
	/**
	 * A class used for creating an object for the request body of the API call
	 */
	public class Request
	{
	    public double lat;
	    public double lng;
	    /**
	     * Altitude is stored under the name f.
	     */
	    public long f;
	    public String graph;
	    
	    public double vlat;
	    public double vlng;
	    /**
	     * The set is stored by reference, not copied.
	     */
	    public Set<String> tokens;
	    
	    Request(double lat, double lng, long altitude, String graphId, double viewLat, double viewLng, Set tokens)
	    {
	    	this.lat = lat;
	    	this.lng = lng;
	    	this.f = altitude;
	    	this.graph = graphId;
	    	
	    	this.vlat = viewLat;
	    	this.vlng = viewLng;
	    	this.tokens = tokens;	    	
	    }
	    
	}
		
	/**
	 * A class used for creating object for the response of the API call
	 */
	public class Response
	{
		public Response()
		{
		}
		
	    /**
	     * state 0 means success. naviners, friends and invalidate may be null and are passed to
	     * the listener as they are.
	     */
	    public int state;
	    public Naviner[] naviners;
	    public Naviner[] friends;
	    public String[] invalidate;
	}
}
