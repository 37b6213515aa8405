/*
 * Wraps one server reply: the constructor parses the raw info string into data with the given
 * parser right away. getError() parses the same string with ErrorInfoParser only on its first call
 * and caches the result, so toString shows error as null until getError() has run.
 */
package app.network;

import app.json.JsonParser;
import parsing.json.ErrorInfoParser;

public class ApiResponse<T> {
    public final boolean success;
    public final int id;
    private final String info;
    public final T data;
    private ConnectionInfo error;

    public ApiResponse(boolean success, int id, String info, JsonParser<T> parser) {
        this.success = success;
        this.id = id;
        this.info = info;

        this.data = parser.parse(this.info);
    }

    public ConnectionInfo getError() {
        if (error == null) {
            error = (new ErrorInfoParser()).parse(info);
        }
        return error;
    }

    @Override
    public String toString() {
        return "WebResult{" +
                "success=" + success +
                ", id=" + id +
                ", info='" + info + '\'' +
                ", data=" + data +
                ", error=" + error +
                '}';
    }
}
