/*
 * Insertion-ordered map form of a parsed JSON object. get wraps nested plain Maps and Lists as
 * JsonObject or JsonArray, and getJson re-serializes one value. getList turns that JSON back into
 * typed elements through JsonUtil.parseList, and toString returns the JSON text.
 */
package app.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonObject extends LinkedHashMap<String, Object> {

    public JsonObject(Map<String, Object> data) {
        super.putAll(data);
    }

    public JsonObject() {}

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    /**
     * 获取key对应的value，并将其转化成JSON字符串
     *
     * @param key the key whose associated value is to be returned.
     * @return the value associated with {@code key}, or {@code null}.(value被转化成JSON字符串)
     */
    public String getJson(String key) {
        Object value = super.get(key);
        return value == null ? null : JsonUtil.toJson(value);
    }

    /**
     * Round-trips the value through JSON text so that nested maps become instances of type. A
     * missing or null key gives an empty list, not null.
     */
    public <T> List<T> getList(String key, Class<T> type) {
        String json = getJson(key);
        return json != null ? JsonUtil.parseList(json, type) : new ArrayList<T>();
    }

    @Override
    public final Object get(Object key) {
        Object value = super.get(key);
        if (value == null) return null;
        if (value instanceof Map) {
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
