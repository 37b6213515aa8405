/*
 * Builds one employee from the first object of a JSON array, joining FirstName and LastName with a
 * space into one name.
 */
package app.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonParser;
import app.model.Employee;

public class EmployeeParser implements JsonParser<Employee> {
	@Override
	public Employee parse(String json) {
		try {
			JSONObject jsonObject = new JSONArray(json).getJSONObject(0);
			// Every getString key is required; ForceQr and GeoFence default to "0" and Shift to an
			// empty string when absent.
			return new Employee(
					jsonObject.getString("EmployeeID"),
					jsonObject.getString("FirstName") + " "
							+ jsonObject.getString("LastName"),
					jsonObject.getString("CompanyName"),
					jsonObject.getString("IsCheckedIn"),
					jsonObject.getString("Code"),
					jsonObject.getString("Logo"),
					jsonObject.getString("Type"),
					jsonObject.getString("Tag"),
					jsonObject.getString("companyLat"),
					jsonObject.getString("companyLong"),
					jsonObject.getString("CheckoutVerification"),
					jsonObject.getString("IsRealTime"),
					jsonObject.getString("MarginError"),

					jsonObject.optString("ForceQr", "0"),
					jsonObject.optString("GeoFence", "0"),
					jsonObject.optString("Shift", ""));
		} catch (Exception e) {
			// Any failure, including an empty array or a missing required key, yields null.
			e.printStackTrace();
			return null;
		}
	}
}
