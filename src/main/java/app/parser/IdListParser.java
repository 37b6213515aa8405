/*
 * Parses a JSON array into IdObjects built from each element's ID and Name. Any bad element or
 * missing field ends parsing and keeps the entries read so far. Text that is not an array gives an
 * empty list.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zennera.wheresmystaff.core.objects.IdObject;

import app.json.JsonParser;

public class IdListParser implements JsonParser<List<IdObject>> {
	@Override
	public List<IdObject> parse(String json) {
		List<IdObject> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				list.add(new IdObject(jsonObject.getInt("ID"), jsonObject.getString("Name")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
