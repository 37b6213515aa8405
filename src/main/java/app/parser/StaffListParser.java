package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonParser;
import app.model.Location2;

public class StaffListParser implements JsonParser<List<Location2>> {
	@Override
	public List<Location2> parse(String json) {
		ArrayList<Location2> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int j = 0;; j++) {
				if (j >= jsonArray.length())
					break;
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				// A missing date defaults to two NONE tokens joined by a space. A missing location
				// defaults to a single NONE.
				String defaultDateIn = "NONE" + " " + "NONE";
				String dateIn = jsonObject.optString("DateIn", defaultDateIn);
				String defaultDateOut = "NONE" + " " + "NONE";
				String dateOut = jsonObject.optString("DateOut", defaultDateOut);
				String locationIn = jsonObject.optString("LocationIn", "NONE");
				String locationOut = jsonObject.optString("LocationOut", "NONE");
				Location2 location = new Location2(dateIn, dateOut, locationIn, locationOut);
				list.add(location);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
