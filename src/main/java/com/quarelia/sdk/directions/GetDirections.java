/*
 * Runs one route request off the main thread. execute turns both endpoints into query strings, and
 * the background step calls the directions API and keeps the reply in the response field.
 * onPostExecute then runs on the main thread and either passes response.data to the callback or
 * reports an error. The background return value is not used; the result travels through the field.
 */
package com.quarelia.sdk.directions;

import android.location.Location;
import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.graph.Vertex;
import com.quarelia.sdk.poi.POI;

import java.util.Locale;

public final class GetDirections extends AsyncTask {
    
    public class Info {
        public final String[] copyrights;
        public final float totalTime;
        
        private Info() {
            copyrights = null;
            totalTime = 0;
        }
    }

    public class PointInfo {
        public final String name;
        public final String graph;
        public final String graphTitle;
        public final String floorName;
        public final float[] location;

        private PointInfo() {
            name = null;
            graph = null;
            graphTitle = null;
            floorName = null;
            location = null;
        }
    }

    public class Request {
        public String from;
        public String to;
        public int indoorMode;
        public String outdoorMode;
        public String hl;

        Request(String st, String en, int im, String om) {
            from = st;
            to = en;
            indoorMode = im;
            outdoorMode = om;
            hl = Locale.getDefault().toString();
        }
    }

    public class Response {
        public int state;
        public Routing data;

        public Response() {
        }
    }

    public class Routing {
        public final Info info;
        public final PointInfo startPoint;
        public final PointInfo endPoint;
        public final Path path;

        private Routing() {
            info = null;
            startPoint = null;
            endPoint = null;
            path = null;
        }
    }
    
    private RouteCallback callback;
    private Request request;
    private Response response;

    private GetDirections(String st, String en, RouteOptions options, String travelMode, RouteCallback cb) {
        request = new Request(st, en, options.toFlags(), travelMode);
        callback = cb;
    }

    private String fetchDirections() {
        try {
            NavinApiManager mgr = SdkInstance.getApiManager();
            // Any exception leaves response null, which onPostExecute reports through onError.
            response = mgr.api.directionsGet(request.from, request.to, request.indoorMode, request.outdoorMode, NavinApiManager.getLanguageCode(), mgr.packageName, mgr.packageSignature);
            (new StringBuilder("success: ")).append(response);
        } catch (Exception ex) {
        }
        return null;
    }

    private static String graphPointToString(Vertex v) {
        // For example, a vertex with graph id g1 and name v7 gives "gp:g1,v7".
        return String.format("gp:%s,%s", v.graphId, v.name);
    }

    /**
     * Task creation runs under a class-level lock. A null endpoint returns before any task exists,
     * so no callback is called.
     */
    public static synchronized void execute(Object stObj, Object enObj, RouteOptions options, String travelMode, RouteCallback cb) {
        if (stObj == null || enObj == null) {
            return;
        }
        String st = toPointString(stObj);
        String en = toPointString(enObj);
        (new GetDirections(st, en, options, travelMode, cb)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Strings pass through unchanged, POI, Location and Vertex get prefixed forms, and any other
     * type throws RuntimeException.
     */
    private static String toPointString(Object o) {
        if (o instanceof String)
            return (String)o;

        if (o instanceof POI) {
            return poiToString((POI)o);
        }

        if (o instanceof Location) {
            return locationToString((Location)o);
        }

        if (o instanceof Vertex) {
            return graphPointToString((Vertex)o);
        }

        throw new RuntimeException((new StringBuilder("unsupported type ")).append(o.getClass()).toString());
    }

    private static String locationToString(Location l) {
        // Altitude is rounded to a whole number; for example, latitude 1.5, longitude 2.25 and
        // altitude 2.6 give "llf:1.5,2.25,3".
        return String.format("llf:%s,%s,%s", new Object[] { Double.valueOf(l.getLatitude()), Double.valueOf(l.getLongitude()), Long.valueOf(Math.round(l.getAltitude())) });
    }

    private static String poiToString(POI poi) {
        // A POI is sent by id only when its status is 0 and isGoogle() is false; otherwise its
        // coordinates are sent.
        if (poi.getStatus() != 0 || poi.isGoogle()) {
            return locationToString(poi.getLocation());
        }
        return String.format("poi:%s", new Object[] { poi.getId() });
    }

    @Override
    protected final Object doInBackground(Object obj[]) {
        return fetchDirections();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Reports an error when the call failed or when the reply state is anything but 0.
        if (response == null || response.state != 0) {
            callback.onError();
            return;
        }
        
        Routing routing = response.data;
        callback.onRoute(routing);
    }

}
