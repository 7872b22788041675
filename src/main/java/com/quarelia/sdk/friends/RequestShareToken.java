/*
 * Requests a share token from the API on a background thread and reports the result to a
 * TokenListener. fetch builds the request and runs the task on the shared thread pool.
 * doInBackground stores the response, and onPostExecute, which AsyncTask runs on the main thread,
 * then calls onTokenReceived or onError.
 */
package com.quarelia.sdk.friends;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

public final class RequestShareToken extends AsyncTask<String, Object, String>
{
	private TokenListener listener;	
	private Request request;
	private Response response;
	
	/**
	 * Private, so tasks are created only through fetch.
	 */
	private RequestShareToken(int ttlMins, String name, TokenListener listener)
	{
		this.request = new Request(ttlMins, name);
		this.listener = listener;
	}
	
	private String sendRequest()
	{
		try
		{	
			final NavinApiManager manager = SdkInstance.getApiManager();
			
			// Any exception leaves response null, which onPostExecute treats as an error.
			this.response = manager.api.friendsTokenPost(this.request, manager.packageName, manager.packageSignature);			
		}
		catch( Exception ex ) 
		{
			// a missing response is reported to the listener as an error
		}    	
	
		// The result string is not used; the outcome travels through the response field.
		return null;

	}
	
	public static void fetch(int ttlMins, String name, TokenListener listener)
	{
		new RequestShareToken( ttlMins, name, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected final String doInBackground(String... params)
	{
		return this.sendRequest();
	}
	@Override
	protected final void onPostExecute(String result)
	{

		// A null response or any nonzero state counts as an error.
		if( this.response != null && this.response.state == 0 )
		{
			// success
			listener.onTokenReceived( this.response.token );
		}
		else
		{
			// error
			listener.onError();
		}		
	}
	
	public class Request
	{
		/**
		 * Time to live in minutes, as passed to fetch.
		 */
		public int ttl;
		public String name;
		
		Request(int ttlMins, String name)
		{
			this.ttl = ttlMins;
			this.name = name;
		}
	}
	
	/**
	 * Filled from the API reply; state 0 means success.
	 */
	public class Response
	{
		public Response()
		{
		}
		
	    public int state;
	    public String token;
	}
}
