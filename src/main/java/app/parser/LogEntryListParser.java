/*
 * Turns each object of a JSON array into a log entry of in and out dates and locations, in array
 * order.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonParser;
import app.model.LogEntry;

public class LogEntryListParser implements JsonParser<List<LogEntry>> {
	@Override
	public List<LogEntry> parse(String json) {
		ArrayList<LogEntry> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int j = 0;; j++) {
				if (j >= jsonArray.length())
					break;
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				String defaultDateIn = "NONE" + " " + "NONE";
				// Absent dates become "NONE NONE" and absent locations "NONE", so a missing key
				// never drops an entry.
				String dateIn = jsonObject.optString("DateIn", defaultDateIn);
				String defaultDateOut = "NONE" + " " + "NONE";
				String dateOut = jsonObject.optString("DateOut", defaultDateOut);
				String locationIn = jsonObject.optString("LocationIn", "NONE");
				String locationOut = jsonObject.optString("LocationOut", "NONE");
				LogEntry entry = new LogEntry(dateIn, dateOut, locationIn, locationOut);
				list.add(entry);
			}
		} catch (Exception e) {
			// A failure stops the loop: the list returned holds the entries parsed before it, and
			// an unparsable string gives an empty list, never null.
			e.printStackTrace();
		}
		return list;
	}
}
