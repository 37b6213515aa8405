/*
 * Sends HTTP requests through an OkHttpClient set to retry on connection failure, either blocking
 * in execute() or asynchronously through enqueue() and enqueueParsed(). All three build their
 * request with buildRequest(). In execute(), any exception and any 404 status go to the optional
 * error handler held by that instance. getInstance() lazily creates a shared instance, and the
 * public constructor also allows separate ones. logInfo and logError do nothing.
 */
package app.network;

import app.callback.ActionUtil;
import app.callback.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import app.json.JsonParser;

import java.io.IOException;
import java.util.HashMap;

public class NetworkClient {
    private Callback<Exception> errorHandler;
    private OkHttpClient client;

    private static NetworkClient instance;

    public NetworkClient() {
        client = new OkHttpClient();
        client.setRetryOnConnectionFailure(true);
    }

    /**
     * When params is present the request becomes a POST of the pairs, form-encoded with each key
     * and value converted by toString(); when params is null it stays a GET.
     */
    private Request buildRequest(String url, HashMap params) {
        logInfo("Connection", "request builder: url : " + url + " params : " + params);
        Request.Builder request = new Request.Builder().url(url);

        if (params != null) {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (Object key : params.keySet()) {
                builder.add(key.toString(), params.get(key).toString());
            }

            request.post(builder.build());
        }
        return request.build();
    }

    /**
     * Synchronized so concurrent first calls create only one shared instance.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * The body is read before the status check, and a 404 is only reported: its body is still
     * returned and parsed.
     */
    private String readResponse(Response response) throws IOException {
        String info = response.body().string();
        if (response.code() == 404) {
            reportError(new IOException("404 error"));
        }

        logInfo("Connection", "WebResult" + info);

        return info;
    }

    public static void logInfo(String tag, String message) {
        logError(tag, message, null);
    }

    public static void logError(String tag, String message, Exception e) {
        // No-op.
    }

    public void reportError(Exception e) {
        ActionUtil.invoke(errorHandler, e);
    }

    /**
     * Blocks the calling thread; any exception from the call, the read or the parser is logged,
     * sent to the error handler and turned into a null result.
     */
    public <T> T execute(String url, HashMap<String, String> parameters, JsonParser<T> parser) {
        Request request = buildRequest(url, parameters);

        try {
            Response response = client.newCall(request).execute();
            return parser.parse(readResponse(response));
        } catch (Exception e) {
            e.printStackTrace();
            logError("Connection", String.valueOf(parameters), e);
            reportError(e);
            return null;
        }
    }

    public void enqueue(String url, HashMap params, ResponseCallback callback) {
        Request request = buildRequest(url, params);
        client.newCall(request).enqueue(callback);
    }

    public <T> void enqueueParsed(String url, HashMap params, ParsedCallback<T> callback) {
        // params.toString() runs for the log message, so unlike enqueue() this method needs
        // non-null params.
        logInfo("Connection", "Posting request : " + params.toString());
        Request request = buildRequest(url, params);
        client.newCall(request).enqueue(callback);
    }

    public void setErrorHandler(Callback<Exception> handler) {
        this.errorHandler = handler;
    }

    public void clearErrorHandler() {
        this.errorHandler = null;
    }
}
