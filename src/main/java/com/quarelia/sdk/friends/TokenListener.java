/*
 * Callback for a share-token request: the new token, or an error.
 */
package com.quarelia.sdk.friends;

public interface TokenListener 
{
	void onTokenReceived(String token);
	void onError();
}
