/*
 * Checks JsonArray parsing and union, and JsonObject's reading of nested objects. Numbers come
 * back as doubles whether parsed from text or converted from a nested object.
 */
package com.garvorio.utils.json;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsonArrayTest {

    @Test
    void parsesIntoJsonObjectsAndUnites() {
        JsonArray array = JsonArray.parseJsonArray("[{\"a\":1},{\"b\":\"x\"}]");
        assertEquals(2, array.size());
        // The number 1 in the text parses as the double 1.0.
        assertEquals(1.0, array.getJsonObject(0).get("a"));
        assertEquals("x", array.getJsonObject(1).getString("b"));
        // Null text gives a null array, not an empty one.
        assertNull(JsonArray.parseJsonArray(null));

        JsonArray other = JsonArray.parseJsonArray("[{\"c\":true}]");
        // union appends the other array's objects in place: two plus one gives three.
        array.union(other);
        assertEquals(3, array.size());
        assertEquals(true, array.getJsonObject(2).get("c"));
    }

    @Test
    void readsNestedObjectAsMap() {
        JsonObject inner = new JsonObject();
        inner.put("x", 1);
        JsonObject outer = new JsonObject();
        outer.put("in", inner);
        // getMap converts a nested JsonObject to a map, turning the integer 1 into 1.0; a missing
        // key gives null.
        assertEquals(Collections.singletonMap("x", 1.0), outer.getMap("in"));
        assertNull(outer.getMap("none"));

        JsonObject parsed = JsonArray.parseJsonArray("[{\"in\":{\"x\":1}}]").getJsonObject(0);
        assertEquals(1.0, parsed.getJsonObject("in").get("x"));
    }
}
