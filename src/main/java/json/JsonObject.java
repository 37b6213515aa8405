/*
 * JSON object node whose members sit in a LinkedTreeMap that keeps insertion order. add turns a
 * null value into JsonNull and rejects a null key through checkNotNull. Equality and hash come
 * from the member map, and deepCopy builds a new object from each value's own deepCopy.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {
	private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

	public boolean equals(Object object) {
		return object == this || object instanceof JsonObject && ((JsonObject) object).members.equals(members);
	}

	public void add(String key, JsonElement value) {
		if (value == null) {
			value = JsonNull.INSTANCE;
		}
		// Putting an existing key replaces its value in the map instead of adding a second entry.
		members.put($Gson$Preconditions.checkNotNull(key), value);
	}

	@Override
	public JsonObject deepCopy() {
		JsonObject result = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : members.entrySet()) {
			result.add(entry.getKey(), entry.getValue().deepCopy());
		}
		return result;
	}

	public int hashCode() {
		return members.hashCode();
	}

	public Set<Map.Entry<String, JsonElement>> entrySet() {
		return members.entrySet();
	}
}
