package json;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {
	private final jsonutil.MemberMap<JsonElement> members = new jsonutil.MemberMap<>();

	public boolean equals(Object object) {
		return object == this || object instanceof JsonObject && ((JsonObject) object).members.equals(members);
	}

	public void add(String key, JsonElement value) {
		// A null value is stored as JsonNull.INSTANCE, so members never holds null; a null key
		// fails checkNotNull.
		if (value == null) {
			value = JsonNull.INSTANCE;
		}
		members.put(jsonutil.Preconditions.checkNotNull(key), value);
	}

	public int hashCode() {
		return members.hashCode();
	}

	public Set<Map.Entry<String, JsonElement>> entrySet() {
		return members.entrySet();
	}
}
