/*
 * Turns each object of a JSON array into a plan with its id, name, employee limit, price,
 * discount, description and realtime flag.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonParser;
import app.model.Plan;

public class PlanListParser implements JsonParser<List<Plan>> {

	@Override
	public List<Plan> parse(String json) {
		ArrayList<Plan> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int j = 0;; j++) {
				if (j >= jsonArray.length())
					break;
				
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				// ID, MaxEmployees, Price, IsRealTime, Name, Description and DiscountRate are all
				// required; a missing or non-numeric value throws and ends the loop.
				int id = jsonObject.getInt("ID");
				int maxEmployees = jsonObject.getInt("MaxEmployees");
				double price = jsonObject.getDouble("Price");
				boolean isRealTime = false;
				// Only exactly 1 marks a plan as realtime. Any other number leaves it false.
				if (1 == jsonObject.getInt("IsRealTime")) isRealTime = true;
				
				String name = jsonObject.getString("Name");
				String description = jsonObject.getString("Description");
				double discount = jsonObject.getDouble("DiscountRate");
				
				// The constructor takes name before maxEmployees and discount before description,
				// unlike the read order above.
				Plan plan = new Plan(id,  
						name, maxEmployees, price, discount, description,isRealTime);
				list.add(plan);
			}
		} catch (Exception e) {
			// Plans parsed before the failure are kept and returned.
			e.printStackTrace();
		}
		return list;
	}
}
