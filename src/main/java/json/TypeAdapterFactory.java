package json;

/**
 * Creates type adapters for a set of related types.
 */
public interface TypeAdapterFactory {


    /**
     * Returns a type adapter for {@code type}.
     */
	<T> TypeAdapter<T> create(JsonConverter gson, jsonreflect.TypeToken<T> type);

}
