/*
 * Collects app usage events and sends each one both to the SDK's EventTracker and to Firebase
 * Analytics. Every public log method builds a common parameter map with buildEventParams and adds
 * its own keys. It then hands the same map to sendToSdk, sendToFirebase and
 * buildBundleWithAdvertiserId. State is static: init must run first to set the context, the
 * Firebase instance and the session start time, and it starts a background fetch of the
 * advertising id. Send failures are caught and dropped, so logging does not throw into the caller.
 */
package com.quarelia.app.navin;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarelia.sdk.AuthManager;
import com.quarelia.sdk.DeviceInfo;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.poi.POI;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {
	/**
	 * Milliseconds since the epoch at the first init call in this process; sent as Started, and 0
	 * if init never ran.
	 */
	private static long sessionStartTime;
	static Context appContext;
	private static FirebaseAnalytics firebaseAnalytics;
	/**
	 * Null until AdvertiserIdFetcher finishes, so events logged right after init may carry no id.
	 */
	static String advertiserId;

	public static void init(Context context) {
		// Only the first call sets the session start, so later init calls keep the same session.
		if(sessionStartTime == 0) {
			sessionStartTime = System.currentTimeMillis();
		}

		// Storing the application context rather than the caller's means the static field does not
		// keep an activity alive.
		appContext = context.getApplicationContext();

		// Initialize the advertiser id:
		new Thread(new AdvertiserIdFetcher()).start();

		firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
	}

	// Intentionally does nothing.
	public static void logUserLoggedIn() {
	}

	// Intentionally does nothing.
	public static void logSignUpFinished() {
	}

	// Intentionally does nothing.
	public static void logLoginFailed() {
	}

	public static void logAppStarted(Location location) {
		Map<String, String> p = buildEventParams(location, null);

		sendToSdk("AppStarted", p);
		sendToFirebase("AppStarted", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logFirstTimeOpenApp() {
		Map<String, String> p = buildEventParams(null,null);

		sendToSdk("FirstTimeOpenApp", p);
		sendToFirebase("FirstTimeOpenApp", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logSignUpClicked(Location location) {
		// Passing an empty string instead of null makes buildEventParams add a Data key with an
		// empty value.
		Map<String, String> p = buildEventParams(location, "");

		sendToSdk("UserClickedSignUp", p);
		sendToFirebase("UserClickedSignUp", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logShareLocationNavin() {
		Map<String, String> p = buildEventParams(null,null);

		sendToSdk("ShareLocationNavin", p);
		sendToFirebase("ShareLocationNavin", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logSearchClicked(Location location, String text, String from_dest) {
		Map<String, String> p = buildEventParams(location, null);
		p.put("search", text);
		p.put("data", from_dest);

		sendToSdk("UserClickedAfterSearching", p);
		sendToFirebase("UserClickedAfterSearching", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logSearchButtonClicked(Location location) {
		Map<String, String> p = buildEventParams(location, null);

		sendToSdk("UserClickedSearchButton", p);
		sendToFirebase("UserClickedSearchButton", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logAddPoiClicked(Location location, String poiType) {
		Map<String, String> p = buildEventParams(location, null);
		p.put("poi_type", poiType);

		sendToSdk("UserClickedAddPoiButton", p);
		sendToFirebase("UserClickedAddPoiButton", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logCreatePoiClicked(Location location, String poiType, String name) {
		Map<String, String> p = buildEventParams(location, null);
		p.put("poi_type", poiType);
		p.put("poi_name", name);

		sendToSdk("UserClickedCreatePOIButton", p);
		sendToFirebase("UserClickedCreatePOIButton", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logVoiceSearchClicked(NavinLocation location) {
		Map<String, String> p = buildEventParams(location, null);

		sendToSdk("UserClickedVoiceSearch", p);
		sendToFirebase("UserClickedVoiceSearch", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logBackFromSearch(NavinLocation location) {
		Map<String, String> p = buildEventParams(location, null);

		sendToSdk("UserClickedBackFromSearch", p);
		sendToFirebase("UserClickedBackFromSearch", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logOpenMenuClicked(NavinLocation location) {
		Map<String, String> p = buildEventParams(location, null);

		sendToSdk("UserClickedOpenMenu", p);
		sendToFirebase("UserClickedOpenMenu", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logStoppedNavigation(Location location) {
		Map<String, String> p = buildEventParams(location, "");

		sendToSdk("UserStoppedNavigation", p);
		sendToFirebase("UserStoppedNavigation", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logReachedDestination(String destinationName) {
		Map<String, String> p = buildEventParams(null, "");
		p.put("destination", destinationName);

		sendToSdk("UserReachedDestination", p);
		sendToFirebase("UserReachedDestination", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logShareDestinationOnArrival(POI poi) {
		// Wrapping the POI location as a NavinLocation makes buildEventParams also add IsExternal.
		NavinLocation location = new NavinLocation(poi.getNavinLocation());

		String data = poi.getTitle();
		Map<String, String> p = buildEventParams(location, null);
		p.put("data", data);

		sendToSdk("UserClickedShareDestinationOnArrival", p);
		sendToFirebase("UserClickedShareDestinationOnArrival", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logUserNavigatesToPoint(Location location, String poi_id, boolean isFavorite) {
		Map<String, String> p = buildEventParams(location, null);
		p.put("destination", poi_id);
		p.put("IS_RECALCULATE", "false");
		p.put("is_favorite", String.valueOf(isFavorite));

		sendToSdk("UserNavigatesToPoint", p);
		sendToFirebase("UserNavigatesToPoint", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logShareReferrer(String referrerString) {
		Map<String, String> p = buildEventParams(null, null);
		p.put("ReferrerString", referrerString);
		p.put("Found", "false");

		sendToSdk("ShareLocationReferrer", p);
		sendToFirebase("ShareLocationReferrer", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logShareGeo(String uriString) {
		Map<String, String> p = buildEventParams(null, null);
		p.put("Uri", uriString);

		sendToSdk("ShareLocationGeo", p);
		sendToFirebase("ShareLocationGeo", p);
		buildBundleWithAdvertiserId(p);
	}

	public static void logShareLocationWithPoi(String uriString, POI poi) {
		Map<String, String> p = buildEventParams(null, null);
		p.put("Uri", uriString);
		// Uses the same ShareLocationNavin event name as logShareLocationNavin; the Uri and Found
		// keys tell these events apart, and ReferredPoi is added only when a POI was found.
		p.put("Found", String.valueOf(poi != null));
		if(poi != null)
			p.put("ReferredPoi", poi.getId());

		sendToSdk("ShareLocationNavin", p);
		sendToFirebase("ShareLocationNavin", p);
		buildBundleWithAdvertiserId(p);
	}

	private static void buildBundleWithAdvertiserId(Map<String, String> p) {
		try {
			Bundle b = new Bundle();
			b.putString("advertiser_id", advertiserId);

			for (Map.Entry<String, String> entry : p.entrySet()) {
				b.putString(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			// does nothing at this point
		}
	}

	private static void sendToFirebase(String eventName, Map<String, String> p) {
		try {
			Bundle b = new Bundle();

			for (Map.Entry<String, String> entry : p.entrySet()) {
				b.putString(entry.getKey(), entry.getValue());
			}

			// If init has not run, firebaseAnalytics is null and the resulting exception is
			// caught, so the event is silently dropped.
			firebaseAnalytics.logEvent(eventName, b);
		} catch (Exception e) {
			// does nothing at this point
		}
	}

	private static void sendToSdk(String eventName, Map<String, String> p) {
		try {
			EventTracker.trackEvent(appContext, eventName, p);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns a fresh mutable map per event so callers can add keys. Build constants come first,
	 * device and identity keys only when the auth manager exists, then driving mode and session
	 * start, then the optional Data and location keys.
	 */
	private static Map<String, String> buildEventParams(Location location, String data) {
		Map<String, String> p = new HashMap<>();

		p.put("Version", "0.0.97 (beta)");
		p.put("Revision", String.format("%s - %s", "1f12e2ccf21d", "release"));
		p.put("BuildType", "release");

		final DeviceInfo settings = SdkInstance.getSettings();
		final AuthManager lm = SdkInstance.getAuthManager();
		if (lm != null) {
			String uid;

			// A null settings object throws here and is recorded as not initialized instead of
			// failing the event.
			try { p.put("DeviceID", settings.androidId); }
			catch (NullPointerException e) { p.put("DeviceID", "not initialized"); }

			try { p.put("CognitoID", lm.identityId); }
			catch (NullPointerException e) { p.put("CognitoID", ""); }

			// UserID is left out entirely when there is no user or no id.
			uid = lm.user == null ? null : lm.user.getUserId();

			if (uid != null) p.put("UserID", uid);
		}

		// Comparing from the literal side yields false rather than throwing when travelMode is
		// null.
		p.put("IsDriving", String.valueOf("driving".equals(SdkInstance.getDirectionsManager().travelMode)));
		p.put("Started", String.valueOf(sessionStartTime));

		if (data != null)
			p.put("Data", data);

		if (location != null) {
			p.put("Longitude", String.valueOf(location.getLongitude()));
			p.put("Latitude", String.valueOf(location.getLatitude()));
			// Floor is taken from the location's altitude value.
			p.put("Floor", String.valueOf(location.getAltitude()));

			// IsExternal is true when indoorFlag is 0, and only NavinLocation instances carry it;
			// a plain Location gets just coordinates and Floor.
			if (location instanceof NavinLocation)
				p.put("IsExternal", String.valueOf(((NavinLocation)location).indoorFlag == 0));
		}

		return p;
	}
}
