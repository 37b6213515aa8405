/*
 * Parses a JSON array into tags, lowercasing ID, Tag, Lat and Lng with the default locale.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonParser;
import app.model.Tag;

public class TagListParser implements JsonParser<List<Tag>> {

	private Tag parseTag(JSONObject jsonObject) throws JSONException {
		return new Tag(jsonObject.getString("ID").toLowerCase(),
				jsonObject.getString("Tag").toLowerCase(),
				jsonObject.getString("Lat").toLowerCase(),
				jsonObject.getString("Lng").toLowerCase());
	}

	@Override
	public List<Tag> parse(String json) {
		List<Tag> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int j = 0;; j++) {
				if (j >= jsonArray.length())
					break;
				list.add(parseTag(jsonArray.getJSONObject(j)));
			}
		} catch (Exception e) {
			// An error keeps the tags parsed so far; the method never returns null.
			e.printStackTrace();
		}
		return list;
	}
}
