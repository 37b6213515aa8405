package json;

import java.io.IOException;

/**
 * Converts Java objects to and from JSON.
 */
public abstract class TypeAdapter<T> {

	/**
	 * Writes {@code value} as JSON to {@code out}.
	 */
	public abstract void write(jsonstream.JsonWriter out, T value) throws IOException;

	/**
	 * Converts {@code value} to a JSON tree.
	 */
	public final JsonElement toJsonTree(T value) {
		try {
			// Builds the tree in memory; an IOException is rethrown as the unchecked
			// JsonIOException, so callers need not declare it.
			jsontree.JsonTreeWriter jsonWriter = new jsontree.JsonTreeWriter();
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
	public abstract T read(jsonstream.JsonReader jsonReader) throws IOException;

}
