package app.network;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import app.json.JsonParser;

import java.io.IOException;

public abstract class ParsedCallback<T> extends ResponseCallback {
    private JsonParser<T> parser;

    public ParsedCallback(JsonParser<T> parser) {
        this.parser = parser;
    }

    protected void handleBody(String body) throws IOException {
        onParsed(parser.parse(body));
    }

    public abstract void onParsed(T data);

    @Override
    public void onFailure(Request request, IOException e) {
        // Failures go to the shared instance's error handler. onParsed is not called.
        super.onFailure(request, e);
        NetworkClient.getInstance().reportError(e);
        NetworkClient.logError("Connection", "ParsedCallback", e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The base class handling runs before the body is consumed below.
        super.onResponse(response);
        // The body can be read only once, so the same string feeds both the log and the parser.
        String info = response.body().string();

        NetworkClient.logInfo("Connection", "WebResult : " + info);
        NetworkClient.logInfo("Connection", "WebResponse : " + response);

        // A 404 is reported, but the body is still parsed and onParsed still runs.
        if (response.code() == 404) {
            NetworkClient.getInstance().reportError(new IOException("404 error"));
        }

        handleBody(info);
    }
}
