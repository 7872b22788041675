/*
 * Builds the SDK's typed client for a signed REST API and adds a few calls on top of it. The
 * constructor copies the package name, signature hash and API key out of the device info and
 * refuses to go on without a key. It then hands the AWS credentials provider and the key to
 * ApiClientFactory, which generates an implementation of NavinApiInterface from its annotations.
 * Every annotated operation sends the package name and signature as headers, so getUser and
 * getDirectionsVoice pass the two values captured at construction. Base64EncodedData and
 * NewsDataResponse are the response shapes the client fills in.
 */
package com.quarelia.sdk;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.quarelia.sdk.collector.UploadCollection;
import com.quarelia.sdk.directions.GetDirections;
import com.quarelia.sdk.friends.GetFriendsAndShared;
import com.quarelia.sdk.friends.RequestShareToken;
import com.quarelia.sdk.graph.CheckInOsmPolygon;
import com.quarelia.sdk.graph.GetGraphById;
import com.quarelia.sdk.graph.GetGraphsInRadius;
import com.quarelia.sdk.graph.NoEntryZones;
import com.quarelia.sdk.poi.CreateNewPOI;
import com.quarelia.sdk.poi.GetPoisInRadius;
import com.quarelia.sdk.poi.GetPoisTriggers;
import com.quarelia.sdk.poi.GetSpecificPOI;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.SearchPOIs;
import com.quarelia.sdk.users.User;
import com.quarelia.sdk.wifi.CheckBssid;
import com.quarelia.sdk.wifi.VenueResponse;

import java.util.Locale;

public final class NavinApiManager
{

    /**
     * Read only by the constructor, for the null check and the factory; the built client receives
     * the key through the factory.
     */
    private String apiKey;
    /**
     * Callers that use api directly must pass packageName and packageSignature themselves, since
     * every annotated operation requires them as its last two arguments.
     */
    public String packageName;
    public String packageSignature;
    /**
     * The three fields above are copied from this object once; reassigning its fields later does
     * not change them.
     */
    DeviceInfo config;
    /**
     * Each method of this generated client sends one request and returns the parsed response
     * directly, so a call waits on the network.
     */
    public NavinApiInterface api;

    /**
     * Precondition: deviceInfo.apiKey must be non-null. Otherwise a RuntimeException is thrown
     * before any client is built, so a failed construction leaves no client behind.
     */
    NavinApiManager(AuthManager authManager, DeviceInfo deviceInfo)
    {
        config = deviceInfo;
        packageName = config.packageName;
        packageSignature = config.signatureHash;
        apiKey = config.apiKey;
        CognitoCachingCredentialsProvider credentialsProvider = authManager.credentials;
        if (apiKey == null)
        {
            throw new RuntimeException("Wayline API key is missing. Make sure the key defined correctly in the manifest.");
        }
        // ApiClientFactory reads the @Service endpoint and each @Operation and @Parameter
        // annotation to build a proxy; the credentials provider signs each request and the key is
        // sent with it.
        api = (new ApiClientFactory()).credentialsProvider(credentialsProvider).apiKey(apiKey).build(NavinApiInterface.class);
    }

    /**
     * Maps the default locale to one of two codes. Locale.toString gives forms such as "he_IL" or
     * "iw_IL", and both prefixes name Hebrew, so either yields "iw". Anything else, e.g. "fr_FR"
     * or "en_US", falls back to "en".
     */
    public static String getLanguageCode()
    {
        String locale = Locale.getDefault().toString();
        if (locale.startsWith("he") || locale.startsWith("iw"))
        {
            return "iw";
        } else
        {
            return "en";
        }
    }

    /**
     * Fetches the user record from GET /user. Nothing here catches the client's exceptions, so any
     * failure reaches the caller.
     */
    public final User.Info getUser()
    {
        return api.userGet(packageName, packageSignature);
    }

    /**
     * Calls GET /directions/voice with text and languageCode as the text and hl query values and
     * token as a header. The result's data field holds base64 text that the caller must decode.
     */
    public final Base64EncodedData getDirectionsVoice(String text, String token, String languageCode)
    {
        return api.directionsVoiceGet(text, token, languageCode, packageName, packageSignature);
    }

    /**
     * Shared response wrapper for the voice, /fp/sets/{fp}, /tile and /tile/{file} endpoints. data
     * is base64 text, and state is a status number passed through unchanged from the response.
     */
    public class Base64EncodedData
    {

        public int state;
        public String data;
    }

    /**
     * Shape of the GET /news response: a state number and a News block whose data array holds the
     * Items. The snake_case field names are matched by name against the response keys, so renaming
     * one stops it from being filled.
     */
    public class NewsDataResponse
    {

        public News news;
        public int state;

        public class Item
        {

            public boolean important;
            public String title;
            public String body;
            public String time_added;
        }

        public class News
        {

            public long last_updated;
            public Item data[];
        }
    }

    @Service(
        endpoint = "https://api.wayline.example/v5"
    )
    public interface NavinApiInterface
    {

        /**
         * An unannotated parameter becomes the request body. friendsPost, friendsTokenPost and
         * poiPut send their first argument the same way.
         */
        @Operation(
            method = "PUT",
            path = "/collect"
        )
        UploadCollection.Response collectPut(UploadCollection.Request request, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * Device details go as headers, not as query values; appVersion and osVersion are ints and
         * are sent as their text form.
         */
        @Operation(
            method = "GET",
            path = "/config"
        )
        ConfigurationManager.Response configGet(@Parameter(name = "manufacturer", location = "header") String manufacturer, @Parameter(name = "model", location = "header") String model, @Parameter(name = "app_version", location = "header") int appVersion, @Parameter(name = "os_version", location = "header") int osVersion, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * from and to are passed through as plain strings, so their format is whatever the caller
         * builds.
         */
        @Operation(
            method = "GET",
            path = "/directions"
        )
        GetDirections.Response directionsGet(@Parameter(name = "from", location = "query") String from, @Parameter(name = "to", location = "query") String to, @Parameter(name = "indoorMode", location = "query") int indoorMode, @Parameter(name = "outdoorMode", location = "query") String outdoorMode, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/directions/voice"
        )
        Base64EncodedData directionsVoiceGet(@Parameter(name = "text", location = "query") String text, @Parameter(name = "token", location = "header") String token, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * Sends a hand-built ApiRequest without any annotation mapping, so the caller must add the
         * package and signature headers to the request.
         */
        public abstract ApiResponse execute(ApiRequest request);

        /**
         * The bssid query value is a CheckBssid.Request object rather than a plain string.
         */
        @Operation(
            method = "GET",
            path = "/fp/bssid"
        )
        CheckBssid.Response fpBssidGet(@Parameter(name = "bssid", location = "query") CheckBssid.Request bssid, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * The {fp} placeholder in the path is replaced by the fp argument; tileFileGet fills
         * {file} the same way.
         */
        @Operation(
            method = "GET",
            path = "/fp/sets/{fp}"
        )
        Base64EncodedData fpSetsFpGet(@Parameter(name = "fp", location = "path") String fp, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/fp/venue"
        )
        VenueResponse fpVenueGet(@Parameter(name = "id", location = "query") String id, @Parameter(name = "type", location = "query") String type, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "POST",
            path = "/friends"
        )
        GetFriendsAndShared.Response friendsPost(GetFriendsAndShared.Request request, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "POST",
            path = "/friends/token"
        )
        RequestShareToken.Response friendsTokenPost(RequestShareToken.Request request, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * The hl query carries a language code, such as the "iw" or "en" that getLanguageCode
         * returns; graphRadiusGet, osmPolygonGet and the poi lookups take it too.
         */
        @Operation(
            method = "GET",
            path = "/graph"
        )
        GetGraphById.Response graphGet(@Parameter(name = "id", location = "query") String id, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/graph/no-entry"
        )
        NoEntryZones.Response graphNoEntryGet(@Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * lat and lng are doubles; zoom and seed are ints passed through unchanged.
         */
        @Operation(
            method = "GET",
            path = "/graph/radius"
        )
        GetGraphsInRadius.Response graphRadiusGet(@Parameter(name = "lat", location = "query") double lat, @Parameter(name = "lng", location = "query") double lng, @Parameter(name = "zoom", location = "query") int zoom, @Parameter(name = "seed", location = "query") int seed, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/news"
        )
        NewsDataResponse newsGet(@Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/osm/polygon"
        )
        CheckInOsmPolygon.Response osmPolygonGet(@Parameter(name = "lat", location = "query") double lat, @Parameter(name = "lng", location = "query") double lng, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/poi"
        )
        GetSpecificPOI.Response poiGet(@Parameter(name = "id", location = "query") String id, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "PUT",
            path = "/poi"
        )
        CreateNewPOI.Response poiPut(POI poi, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * floor is a whole level number, the same form NavinLocation.getFloor produces by rounding
         * altitude.
         */
        @Operation(
            method = "GET",
            path = "/poi/radius"
        )
        GetPoisInRadius.Response poiRadiusGet(@Parameter(name = "lat", location = "query") double lat, @Parameter(name = "lng", location = "query") double lng, @Parameter(name = "floor", location = "query") int floor, @Parameter(name = "zoom", location = "query") int zoom, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * external is a boolean query flag sent alongside the search text q.
         */
        @Operation(
            method = "GET",
            path = "/poi/search"
        )
        SearchPOIs.Response poiSearchGet(@Parameter(name = "lat", location = "query") double lat, @Parameter(name = "lng", location = "query") double lng, @Parameter(name = "q", location = "query") String query, @Parameter(name = "external", location = "query") boolean external, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/poi/triggers"
        )
        GetPoisTriggers.Response poiTriggersGet(@Parameter(name = "lat", location = "query") double lat, @Parameter(name = "lng", location = "query") double lng, @Parameter(name = "floor", location = "query") int floor, @Parameter(name = "hl", location = "query") String language, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/tile/{file}"
        )
        Base64EncodedData tileFileGet(@Parameter(name = "file", location = "path") String file, @Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        /**
         * Takes no path value, unlike tileFileGet, which names a file.
         */
        @Operation(
            method = "GET",
            path = "/tile"
        )
        Base64EncodedData tileGet(@Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);

        @Operation(
            method = "GET",
            path = "/user"
        )
        User.Info userGet(@Parameter(name = "android.package", location = "header") String packageName, @Parameter(name = "android.signature", location = "header") String signature);
    }
}
