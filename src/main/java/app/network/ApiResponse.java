package app.network;

import json.JsonParser;
import parsing.json.ErrorInfoParser;

public class ApiResponse<T> {
    public final boolean successful;
    public final int id;
    private final String info;
    public final T result;
    private ConnectionInfo error;

    public ApiResponse(boolean successfull, int id, String info, JsonParser<T> parser) {
        this.successful = successfull;
        this.id = id;
        this.info = info;

        // Parsing is eager: a parser exception escapes the constructor.
        this.result = parser.parse(this.info);
    }

    /**
     * Parsed once on first call and cached. This is not synchronized.
     */
    public ConnectionInfo getError() {
        if (error == null) {
            error = (new ErrorInfoParser()).parse(info);
        }
        return error;
    }

    @Override
    public String toString() {
        // error stays null here until getError() has been called.
        return "WebResult{" +
                "successful=" + successful +
                ", id=" + id +
                ", info='" + info + '\'' +
                ", result=" + result +
                ", error=" + error +
                '}';
    }
}
