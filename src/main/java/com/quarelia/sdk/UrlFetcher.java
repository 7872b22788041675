/*
 * Makes blocking HTTP GET or POST requests and returns the status code and the body as a pair;
 * fetchAsync runs one on an AsyncTask. fetchPlain sends JSON and platform headers once and, on a
 * socket timeout, hands off to fetchWithRetry, which retries timeouts by calling itself with a
 * falling counter. Other failures return at once: an error while reading the body gives the status
 * with an empty body, and any other exception gives whatever status and body were set, which is 0
 * and empty before a response.
 */
package com.quarelia.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class UrlFetcher {
    private static Pair<Integer, String> fetchPlain(final String url, final boolean post) {
        final HttpURLConnection urlConnection;
        String result;
        String timeoutResult;
        int statusCode;
        InputStream inputStream = null;
        result = "";
        timeoutResult = "";
        statusCode = 0;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Only a 3 s connect timeout is set here; no read timeout is set.
            urlConnection.setConnectTimeout(3000);
            if (post) {
                urlConnection.setRequestMethod("POST");
            }
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("platform", "1");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 7.1.2; Pixel Build/NHG47Q) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.9 NTENTBrowser/3.7.0.496 (IWireless-US) Mobile Safari/537.36 (or whatever)");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            statusCode = urlConnection.getResponseCode();
            try {
                inputStream = urlConnection.getInputStream();
                String inputLine = "";
                BufferedReader streamReader = new BufferedReader(new InputStreamReader
                        (inputStream, "UTF-8"), 8);
                StringBuilder responseStrBuilder = new StringBuilder();
                while ((inputLine = streamReader.readLine()) != null) {
                    // readLine strips line endings and each line gets "\n" added, so a body of
                    // "a\r\nb" comes back as "a\nb\n".
                    responseStrBuilder.append(inputLine + "\n");
                }
                result = responseStrBuilder.toString();
            } catch (SocketTimeoutException timeout) {
                // SocketTimeoutException is an IOException, so it is rethrown here to reach the
                // retry handler rather than the empty-body return below.
                throw timeout;
            } catch (IOException io) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                // getInputStream throws for error statuses, so those come back as the status with
                // an empty body.
                return new Pair<>(statusCode, "");
            }
            try {
                inputStream.close();
            } catch (SocketTimeoutException timeout) {
                // the body read so far is kept in case no retry follows
                timeoutResult = result;
                throw timeout;
            } catch (Exception e) {
            }
            return new Pair<>(statusCode, result);
        } catch (SocketTimeoutException timeout) {
            try {
                // The retry goes out without the Content-Type, platform and User-Agent values this
                // method sets; with r = 2 it can make four more attempts, five in all.
                return fetchWithRetry(url, post, 2);
            } catch (Exception e) {
            }
            return new Pair<>(statusCode, timeoutResult);
        } catch (Exception e) {
            return new Pair<>(statusCode, result);
        }
    }

    private static Pair<Integer, String> fetchWithRetry(String url, boolean post, int r) {
        HttpURLConnection urlConnection = null;
        String result;
        String timeoutResult;
        int statusCode;
        InputStream inputStream;
        result = "";
        timeoutResult = "";
        statusCode = 0;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(3000);

            urlConnection.setRequestProperty("User-Agent", "");
            if (post) {
                urlConnection.setRequestMethod("POST");
            }
            urlConnection.setDoInput(true);
            urlConnection.connect();
            statusCode = urlConnection.getResponseCode();
            try {
                inputStream = urlConnection.getInputStream();
                String inputLine = "";
                BufferedReader streamReader = new BufferedReader(new InputStreamReader
                        (inputStream, "UTF-8"), 8);
                StringBuilder responseStrBuilder = new StringBuilder();
                while ((inputLine = streamReader.readLine()) != null) {
                    responseStrBuilder.append(inputLine + "\n");
                }
                result = responseStrBuilder.toString();
            } catch (SocketTimeoutException timeout) {
                throw timeout;
            } catch (IOException io) {
                return new Pair<>(statusCode, "");
            }
            try {
                inputStream.close();
            } catch (SocketTimeoutException timeout) {
                // the body read so far is kept in case no retry follows
                timeoutResult = result;
                throw timeout;
            } catch (Exception e) {
            }
            return new Pair<>(statusCode, result);
        } catch (SocketTimeoutException timeout) {
            try {
                // r counts down to -1: starting from 3, attempts run with r = 3, 2, 1, 0 and -1,
                // five in all, and only the last one returns the timeout pair; at 3 s per connect
                // timeout, that is up to about 15 s.
                if (r >= 0) {
                    return fetchWithRetry(url, post, r - 1);
                }
            } catch (Exception e) {
            }
            // After the last timeout the body is empty unless closing the stream timed out;
            // statusCode is 0 if the timeout came before a response.
            return new Pair<>(statusCode, timeoutResult);
        } catch (Exception e) {
            return new Pair<>(statusCode, result);
        } finally {
            // Each attempt disconnects its own connection, after any retry it started has
            // returned.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public static void fetchAsync(final FetchCallback callback, final String url, final boolean post) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11, execute would run tasks one after another, so the thread pool lets
            // fetches overlap; the arguments fill FetchTask's slots 0, 1 and 2.
            new FetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, callback, post);
        } else {
            new FetchTask().execute(url, callback, post);
        }
    }

    public static Pair<Integer, String> fetch(final String url, final boolean post, final boolean useRetry) {
        if (useRetry) {
            return fetchWithRetry(url, post, 3);
        } else {
            return fetchPlain(url, post);
        }
    }
}
