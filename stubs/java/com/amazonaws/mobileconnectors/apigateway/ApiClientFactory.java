// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import app.adapter.SdkTypeAdapterFactory;

/**
 * Stand-in for the AWS API Gateway client factory (aws-android-sdk-apigateway-core, not served by
 * the registry). build() returns a proxy whose @Operation methods make the HTTP(S) request:
 * - URL: the @Service endpoint + the path, {name} replaced by the "path" argument (URL-encoded),
 *   then ?name=value for each non-null "query" argument (String.valueOf, URL-encoded);
 * - headers: Content-Type and Accept application/json, x-api-key (if set), x-identity-id (the
 *   credentials provider's identity id, in place of the SDK's SigV4 signature; if a provider is
 *   set), and each non-null "header" argument (String.valueOf, trimmed, as a header value holds
 *   no line break);
 * - body: the one unannotated argument as JSON.
 * A 2xx reply's JSON becomes the return type; any other status throws ApiClientException with the
 * status code, and a network failure AmazonClientException. JSON is read and written with the Gson
 * that has SdkTypeAdapterFactory registered, as the shipped build's was.
 */
public class ApiClientFactory {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new SdkTypeAdapterFactory()).create();
    private String apiKey;
    private CognitoCachingCredentialsProvider credentialsProvider;

    public ApiClientFactory apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public ApiClientFactory credentialsProvider(CognitoCachingCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
        return this;
    }

    public <T> T build(Class<T> apiClass) {
        final String endpoint = apiClass.getAnnotation(Service.class).endpoint();
        return apiClass.cast(Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[] {apiClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                try {
                    return call(endpoint, method, args);
                } catch (IOException e) {
                    throw new AmazonClientException("no answer from " + endpoint + ": " + e.getMessage(), e);
                }
            }
        }));
    }

    private Object call(String endpoint, Method method, Object[] args) throws IOException {
        Operation operation = method.getAnnotation(Operation.class);
        String path = operation.path();
        StringBuilder query = new StringBuilder();
        Map<String, String> headers = new LinkedHashMap<String, String>();
        Object body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Parameter parameter = annotations[i].length == 0 ? null : (Parameter) annotations[i][0];
            if (parameter == null) {
                body = args[i];
            } else if (args[i] == null) {
                continue;
            } else if (parameter.location().equals("path")) {
                path = path.replace("{" + parameter.name() + "}", URLEncoder.encode(String.valueOf(args[i]), "UTF-8").replace("+", "%20"));
            } else if (parameter.location().equals("query")) {
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(parameter.name(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
            } else {
                headers.put(parameter.name(), String.valueOf(args[i]).trim());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path + query).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(operation.method());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        if (apiKey != null) {
            connection.setRequestProperty("x-api-key", apiKey);
        }
        if (credentialsProvider != null) {
            connection.setRequestProperty("x-identity-id", credentialsProvider.getIdentityId());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8")) {
                GSON.toJson(body, writer);
            }
        }
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            throw new ApiClientException(status + " " + connection.getResponseMessage());
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return GSON.fromJson(reader, method.getGenericReturnType());
        }
    }
}
