// Stand-in server for the outside hosts the app calls (see the class comment).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every outside server the app calls (the Wayline API, its status API, the version
 * check, the tile host, Google's geocoder and place details, the IP locator, and the account calls
 * of the Cognito sign-in stand-in): one small server on the JDK's HTTP server, 127.0.0.1:80 and
 * HTTPS on 127.0.0.1:443 with the certificate the build makes in target/standin.p12. It answers by
 * the Host header, from the sample venue in stubs/data and from what earlier calls stored (kept in
 * memory while it runs). The JVM that runs the app reaches it through -Djdk.net.hosts.file=stubs/hosts
 * and trusts it through -Djavax.net.ssl.trustStore=target/standin.p12. Paths are relative to the
 * project directory.
 *
 * Configuration: stubs/data/config.json; any of its keys can be overridden by a JSON object in
 * target/standin-config.json, which is re-read whenever it changes (e.g. {"minVersion": 98}).
 */
public final class Main {
    static final String DATA = "stubs/data/";
    static final String KEYSTORE = "target/standin.p12";
    static final String PASSWORD = "standin";
    public static final File OVERRIDES = new File("target/standin-config.json");
    private static boolean started;
    private static JsonObject config;
    private static long configStamp = -1;

    private Main() {
    }

    /** Starts the server in the foreground: java -cp target/classes:gson.jar standin.Main */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443; stop it with Ctrl-C");
    }

    /**
     * Starts the server in this JVM once; later calls return at once. If the ports are taken by an
     * instance that is already running (e.g. the foreground one), that one serves.
     */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            new Socket("127.0.0.1", 443).close();
            started = true;
            return;
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (IOException e) {
            https.stop(0);
            throw e;
        }
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now: under Robolectric, Conscrypt (put first in each test)
            // can't build the binary curves they list, so a first handshake there would fail.
            ssl.createSSLEngine();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException | java.security.GeneralSecurityException e) {
            http.stop(0);
            https.stop(0);
            throw new IOException("no usable " + KEYSTORE + " (the build makes it): " + e, e);
        }
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", Main::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        started = true;
    }

    private static void handle(HttpExchange exchange) {
        Call call = null;
        try {
            call = new Call(exchange);
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            switch (host) {
                case "api.wayline.example":
                    Api.handle(call);
                    break;
                case "status-api.example":
                    Web.status(call);
                    break;
                case "updates.app.example":
                    Web.latestVersion(call);
                    break;
                case "tiles.example":
                    Web.tile(call);
                    break;
                case "maps.googleapis.com":
                    Web.google(call);
                    break;
                case "api.ipstack.com":
                    Web.ipLocation(call);
                    break;
                case "cognito-idp.us-west-2.amazonaws.com":
                    Accounts.userPool(call);
                    break;
                case "cognito-identity.us-west-2.amazonaws.com":
                    Accounts.identityPool(call);
                    break;
                default:
                    throw new Fail(404, "no such host: " + host);
            }
        } catch (Fail fail) {
            error(exchange, fail.status, fail.type, fail.getMessage());
        } catch (NumberFormatException | JsonParseException | IllegalStateException | UnsupportedOperationException
                | ClassCastException | NullPointerException | IndexOutOfBoundsException e) {
            // a field missing, of the wrong kind or unparsable: the request was malformed
            error(exchange, 400, null, "bad request: " + e);
        } catch (Exception e) {
            error(exchange, 500, null, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String type, String message) {
        JsonObject body = new JsonObject();
        if (type != null) {
            body.addProperty("__type", type);
        }
        body.addProperty("message", message);
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) {
        try {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (IOException e) {
            // the client went away (or the headers were already sent); nothing left to answer
        }
    }

    /** The configuration: stubs/data/config.json with the keys of target/standin-config.json over it. */
    static synchronized JsonObject config() {
        long stamp = OVERRIDES.lastModified() ^ OVERRIDES.length();
        if (config == null || stamp != configStamp) {
            JsonObject merged = read("config.json").getAsJsonObject();
            if (OVERRIDES.isFile()) {
                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(OVERRIDES), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        merged.add(entry.getKey(), entry.getValue());
                    }
                } catch (IOException | RuntimeException e) {
                    System.err.println("standin: ignoring " + OVERRIDES + ": " + e);
                }
            }
            config = merged;
            configStamp = stamp;
        }
        return config;
    }

    /** Reads a data file of stubs/data (JSON, with a leading // comment). */
    static JsonElement read(String name) {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA + name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + DATA + name + " unreadable: " + e, e);
        }
    }

    /** The request's API key must be one the configuration accepts (the manifest's key). */
    static void requireApiKey(Call call) {
        String key = call.header("x-api-key");
        for (JsonElement accepted : config().getAsJsonArray("apiKeys")) {
            if (accepted.getAsString().equals(key)) {
                return;
            }
        }
        throw new Fail(403, "Forbidden");
    }

    /** An HTTP error answer: status, optional error type (as Cognito names it) and message. */
    static final class Fail extends RuntimeException {
        final int status;
        final String type;

        Fail(int status, String message) {
            this(status, null, message);
        }

        Fail(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    /** One request: method, path, decoded query, headers and body. */
    static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(buffer);
            this.body = buffer.toByteArray();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query value that must be there and not empty. */
        String need(String name) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail(400, "missing " + name);
            }
            return value;
        }

        double number(String name) {
            return Double.parseDouble(need(name));
        }

        /** The body as a JSON object. */
        JsonObject json() {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!element.isJsonObject()) {
                throw new Fail(400, "body is not a JSON object");
            }
            return element.getAsJsonObject();
        }

        void reply(JsonElement json) {
            send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        void reply(String contentType, byte[] data) {
            send(exchange, 200, contentType, data);
        }
    }
}
