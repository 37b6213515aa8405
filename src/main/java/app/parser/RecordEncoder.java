/*
 * Serialises attendance records to JSON text, one object per record, with a realtime flag fixed
 * per encoder. encodeList wraps each record's text in a JSON array.
 */
package app.parser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.AttendanceRecord;

public class RecordEncoder {
	private boolean realTime;

	public RecordEncoder(boolean realTime) {
		this.realTime = realTime;
	}

	public String encodeRecord(AttendanceRecord record) {
		String result;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lt", record.latitude);
			jsonObject.put("ln", record.longitude);
			jsonObject.put("ac", record.accuracy);
			jsonObject.put("dt", record.createDate);
			// When the record's own isRealTime is "1", only position, accuracy and date go out;
			// otherwise type, tag id and this encoder's realTime flag as "1" or "0" are added. A
			// null isRealTime throws here and the method returns null.
			if (!record.isRealTime.equals("1")) {
				jsonObject.put("ct", record.type);
				jsonObject.put("tid", record.tagId);
				jsonObject.put("rt", !this.realTime ? "0" : "1");
			}
			result = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public String encodeList(List<AttendanceRecord> records) {
		String result;
		JSONArray jsonArray;
		// An empty list skips the array and returns "[]"; a null list throws at size().
		if (records.size() > 0) {
			jsonArray = new JSONArray();
			int size = records.size();
			for (int j = 0;; j++) {
				if (j >= size) {
					result = jsonArray.toString();
					break;
				}
				String jsonStr = encodeRecord(records.get(j));
				if (jsonStr != null) {
					// Each record goes in as a JSON string, not a nested object, so the result is
					// an array of escaped JSON texts; records that failed to encode are skipped.
					jsonArray.put(jsonStr);
				}
			}
		} else {
			result = "[]";
		}
		return result;
	}
}
