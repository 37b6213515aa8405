/*
 * Reads the common reply envelope (success flag, id and info) from JSON and returns it in an
 * ApiResponse, together with the wrapped parser for the payload type.
 */
package parsing.json;

import app.network.ApiResponse;
import app.json.JsonParser;
import org.json.JSONObject;

public class ResponseParser<T> implements JsonParser<ApiResponse<T>> {

	private final JsonParser<T> parser;

	public ResponseParser(JsonParser<T> parser) {
		this.parser = parser;
	}

	@Override
	public ApiResponse<T> parse(String raw) {
		boolean success = false;
		int sqlId = -1;
		String info = null;
		try {
			JSONObject obj = new JSONObject(raw);
			// Only a suc value of exactly 1 counts as success; 0, 2 or a missing key all give
			// false.
			success = obj.optInt("suc", 0) == 1;
			// optInt without a default gives 0 for a missing id, so -1 remains only when the text
			// fails to parse. In the same way, info is "" when the key is absent and null only
			// after a parse failure.
			sqlId = obj.optInt("id");
			info = obj.optString("info");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ApiResponse<>(success, sqlId, info, parser);
	}

}
