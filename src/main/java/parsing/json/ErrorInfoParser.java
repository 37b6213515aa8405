/*
 * Parses a JSON reply into a ConnectionInfo by reading seven keys. An absent or non-numeric
 * integer key falls back to -1000, and an absent string key falls back to an empty string. If the
 * text is not valid JSON, the stack trace is printed and a ConnectionInfo holding every default is
 * returned instead of an exception.
 */
package parsing.json;

import app.network.ConnectionInfo;
import app.json.JsonParser;
import org.json.JSONObject;

public class ErrorInfoParser implements JsonParser<ConnectionInfo> {

    @Override
    public ConnectionInfo parse(String raw) {
        String sqlState = "";
        String error = "";
        int code = -1000;
        int insertId = -1000;
        int fieldCount = -1000;
        int rowCount = -1000;
        int state = -1000;
        try {
            // The constructor fails before any opt call runs, so on bad input the values are
            // either all read from the object or all left at their defaults.
            JSONObject obj = new JSONObject(raw);
            sqlState = obj.optString("info", "");
            error = obj.optString("error", "");
            code = obj.optInt("errno", -1000);
            insertId = obj.optInt("insert_id", -1000);
            fieldCount = obj.optInt("field_count", -1000);
            rowCount = obj.optInt("affected_rows", -1000);
            state = obj.optInt("sqlstate", -1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ConnectionInfo(
                sqlState, error, code, insertId, fieldCount, rowCount, state
        );
    }

}
