/*
 * Shared by the commerce API managers: it reads settings, builds URLs from the base URL setting
 * and runs each request on one background thread. sendRequest opens an HTTP connection and counts
 * any status below 400 as success. It parses the whole body as JSON into the response or stores an
 * error message, then calls the listener on that same thread. Settings come from
 * commerce.properties on the classpath, loaded once when the class is first used, and system
 * properties of the same name take priority.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings, URLs and the request path shared by the commerce API managers
 */
public class CommerceAPIUtils {

    private static final String TAG = CommerceAPIUtils.class.getSimpleName();

    /**
     * Filled by the static block; stays empty if the file cannot be loaded.
     */
    private static final Properties SETTINGS = new Properties();

    // Requests run one after the other, off the main thread
    private static final ExecutorService REQUESTS_EXECUTOR = Executors.newSingleThreadExecutor();

    static {
        try (InputStream input = CommerceAPIUtils.class.getResourceAsStream("/commerce.properties")) {
            // If the resource is absent, getResourceAsStream returns null and load throws; the
            // catch below logs it.
            SETTINGS.load(input);
        } catch (Exception e) {
            GBLog.e(TAG, "Commerce settings not loaded", e);
        }
    }

    /**
     * @return The system property of this name, else the value of commerce.properties
     */
    public static String getSetting(String name) {
        // Example: when a system property commerce.api.url is set, it wins over the file's value;
        // when neither has the name, null is returned.
        return System.getProperty(name, SETTINGS.getProperty(name));
    }

    public static String getURL(String path) {
        // Example: path "bag" gives the base URL followed by "/bag".
        return getSetting("commerce.api.url") + "/" + path;
    }

    public static String getListOfOrdersUrl(int page, int pageSize) {
        // Example: page 2 and size 20 give the base URL followed by "/orders?page=2&page_size=20".
        return getURL("orders?page=" + page + "&page_size=" + pageSize);
    }

    public static String getOrderDetailsUrl(String orderId) {
        return getURL("orders/" + orderId);
    }

    /**
     * Send a request, fill the response and hand it to the listener on the requests thread
     */
    public static <T> void sendRequest(final String method, final String url, final CommerceAPIResponse<T> response,
                                       final Class<T> dataClass, final boolean isList, final CommerceAPIManagerListener<T> listener) {
        REQUESTS_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Statuses of 400 and above read the error stream instead of the input stream.
                    boolean success = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
                    try (Scanner scanner = new Scanner(success ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
                        // The "\\A" delimiter makes next() return the whole stream as one token;
                        // an empty body throws, and the exception is handled below.
                        JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                        if (success) {
                            response.initDataWithJson(json, isList, dataClass);
                        } else {
                            // Uses the server's "error" field, else the HTTP status message.
                            response.setErrorResponse(json.optString("error", connection.getResponseMessage()));
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Request failed: " + url, e);
                    // Network, parsing and connection errors end here, and the response is marked
                    // failed with the exception message.
                    response.setErrorResponse(e.getMessage());
                }
                // Reached once per request, whether it succeeded or failed, on the requests
                // thread.
                listener.onRequestResponse(response);
            }
        });
    }
}
