/*
 * Unit tests pin the json package's JsonPrimitive, JsonObject and TypeAdapter, used with Gson's
 * JsonArray and JsonNull. Integers of different widths must compare and hash alike, strings
 * convert on demand, and null is stored as JsonNull. They also require deepCopy to be independent
 * of its source and toJsonTree to turn write's output into a tree.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.IOException;

public class JsonElementsTest {

    @Test
    public void primitivesCompareIntegralsAsLongsAndConvertStrings() {
        assertEquals(new JsonPrimitive(5), new JsonPrimitive(5L));
        assertEquals(new JsonPrimitive(5).hashCode(), new JsonPrimitive(5L).hashCode());
        assertEquals(new JsonPrimitive(2.5), new JsonPrimitive(2.5f));
        // Equality depends on the kind of value, not its text, so "5" and 5 differ.
        assertNotEquals(new JsonPrimitive("5"), new JsonPrimitive(5));
        assertEquals(12, new JsonPrimitive("12").asInt());
        assertEquals(1.5, new JsonPrimitive("1.5").asDouble(), 0);
        // Upper-case "TRUE" reads as true, so boolean conversion ignores case.
        assertTrue(new JsonPrimitive("TRUE").getAsBoolean());
        assertEquals("7", new JsonPrimitive(7).asString());
    }

    @Test
    public void objectsStoreNullAsJsonNullAndCopyDeeply() {
        JsonObject object = new JsonObject();
        object.add("a", new JsonPrimitive(1));
        object.add("b", null);
        JsonObject same = new JsonObject();
        same.add("a", new JsonPrimitive(1L));
        same.add("b", JsonNull.INSTANCE);
        assertEquals(object, same);
        assertEquals(object.hashCode(), same.hashCode());
        JsonObject copy = object.deepCopy();
        // Adding to the source after copying must leave the copy with its two entries.
        object.add("c", new JsonPrimitive("x"));
        assertEquals(2, copy.entrySet().size());
    }

    @Test
    public void typeAdapterBuildsATree() {
        TypeAdapter<int[]> adapter = new TypeAdapter<int[]>() {
            @Override
            public void write(JsonWriter out, int[] value) throws IOException {
                out.beginArray();
                for (int v : value) {
                    out.value(v);
                }
                out.endArray();
            }

            // Only write is exercised: toJsonTree passes it a writer that builds a tree, so {1, 2}
            // becomes a two-element array whose index 1 holds 2.
            @Override
            public int[] read(JsonReader jsonReader) {
                return null;
            }
        };
        JsonElement tree = adapter.toJsonTree(new int[]{1, 2});
        assertEquals(2, ((JsonArray) tree).size());
        assertEquals(2, ((JsonArray) tree).get(1).getAsInt());
    }
}
