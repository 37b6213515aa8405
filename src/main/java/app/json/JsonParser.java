package app.json;

/**
 * Turns a JSON text into a value.
 */
public interface JsonParser<T> {
    /**
     * The parsers shown give null or an empty list on bad input.
     */
    T parse(String json);
}
