/*
 * Asks a remote status service for an integer status for this app version. fetchStatus builds a
 * new client from the annotated ServerStatusApi interface on each call, authenticates it with the
 * device's API key, and turns any failure into -1.
 */
package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

public final class ServerStatus {

    // Returns the status reported by the server, or -1 if the request fails.
    public static int fetchStatus(DeviceInfo info) {
        try {
            ApiClientFactory factory = new ApiClientFactory();
            factory.apiKey(info.apiKey);
            ServerStatusApi api = factory.build(ServerStatusApi.class);
            // appVersionCode is sent as an HTTP header named version on a GET to /status.
            int status = api.statusGet(info.appVersionCode);
            return status;
        } catch (Exception e) {
            // A server that itself answers -1 looks the same to callers as a failed request.
            return -1;
        }
    }

    @Service(endpoint = "https://status-api.example/v5")
    interface ServerStatusApi {
        ApiResponse execute(ApiRequest apiRequest);

        @Operation(method = "GET", path = "/status")
        int statusGet(@Parameter(name = "version", location = "header") int i);
    }
}
