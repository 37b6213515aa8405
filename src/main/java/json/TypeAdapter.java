package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts Java objects to and from JSON.
 */
public abstract class TypeAdapter<T> {

	/**
	 * Writes {@code value} as JSON to {@code out}.
	 */
	public abstract void write(JsonWriter out, T value) throws IOException;

	/**
	 * Converts {@code value} to a JSON tree.
	 */
	public final JsonElement toJsonTree(T value) {
		try {
			// Builds the tree in memory; an IOException is rethrown as the unchecked
			// JsonIOException, so callers need not declare it.
			JsonTreeWriter jsonWriter = new JsonTreeWriter();
			write(jsonWriter, value);
			return jsonWriter.get();
		} catch (IOException e) {
			throw new JsonIOException(e);
		}
	}

	/**
	 * Reads a value from {@code jsonReader} and returns it.
	 *
	 * @throws IOException
	 *             if reading from {@code jsonReader} fails.
	 */
	public abstract T read(JsonReader jsonReader) throws IOException;

}
