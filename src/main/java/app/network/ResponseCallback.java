package app.network;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Base OkHttp callback; failures are logged, and subclasses read the response body themselves.
 */
public class ResponseCallback implements Callback {

    @Override
    public void onFailure(Request request, IOException e) {
        // Only logs the request and the error; nothing retries the call.
        NetworkClient.logError("Connection", "request failed : " + request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
    }
}
