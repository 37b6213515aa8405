/*
 * Builds one attendance record from the first object of a JSON array. IsCheckedIn equal to "1"
 * picks the Out latitude, longitude, accuracy and date fields; any other value picks the In
 * fields.
 */
package app.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonParser;
import app.model.AttendanceRecord;

public class AttendanceRecordParser implements JsonParser<AttendanceRecord> {
	@Override
	public AttendanceRecord parse(String json) {
		try {
			JSONObject jsonObject = new JSONArray(json).getJSONObject(0);
			boolean checkedIn = jsonObject.getString("IsCheckedIn")
					.equals("1");
			AttendanceRecord record = new AttendanceRecord(
					jsonObject.getString("ID"),
					jsonObject.getString("EmployeeID"),

					jsonObject.getString("Type"),
					jsonObject.getString(checkedIn ? "LatitudeOut" : "LatitudeIn"),
					jsonObject.getString((checkedIn) ? "LongitudeOut" : "LongitudeIn"),
					jsonObject.getString(checkedIn ? "AccuracyOut" : "AccuracyIn"),
					jsonObject.getString("IsCheckedIn"),
					
					"0",
					jsonObject.getString(checkedIn ? "DateOut" : "DateIn"),
					jsonObject.getString("Feedback"), "-1",
					jsonObject.getString("tagID"), "0",
					jsonObject.getString("IsRealTime"));
			return record;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
