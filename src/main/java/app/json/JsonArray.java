/*
 * List form of parsed JSON. Its get wraps nested plain Maps and Lists as JsonObject or JsonArray,
 * so callers can keep using typed access, and toString serializes back through JsonUtil.
 */
package app.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonArray extends ArrayList<Object> {

    public JsonArray(List<Object> data) {
        super.addAll(data);
    }

    public JsonArray() {}

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    @Override
    public Object get(int index) {
        Object value = super.get(index);
        if (value == null) return null;
        if (value instanceof Map) {
            // The wrapper is a new shallow copy on each call, so adding to it does not change this
            // array.
            return value instanceof JsonObject ? value : new JsonObject((Map<String, Object>) value);
        } else if (value instanceof List) {
            return value instanceof JsonArray ? value : new JsonArray((List<Object>) value);
        } else {
            return value;
        }
    }

    @Override
    public String toString() {
        return toJson();
    }
}
