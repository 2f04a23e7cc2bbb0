/*
 * Gson deserializer that rebuilds any JSON tree from plain Java values. Arrays become JsonArray,
 * objects become JsonObject, booleans and strings keep their type, and numbers become Long or
 * Double. convert recurses into every nested element, so a whole document comes out in these
 * types.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonMapDeserializer implements JsonDeserializer<Map<String, Object>> {
    /**
     * Returns null for JsonNull and for any element none of the branches match.
     */
    Object convert(JsonElement json) {
        if (json.isJsonArray()) {
            //JsonArray
            JsonArray jsonArray = new JsonArray();
            for (JsonElement item : json.getAsJsonArray()) {
                jsonArray.add(convert(item));
            }
            return jsonArray;
        } else if (json.isJsonObject()) {
            //JsonObject
            Map<String, Object> map = new JsonObject();
            // Keys are inserted in the order the source object yields them, and JsonObject keeps
            // that order.
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        } else if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isBoolean()) {
                return jsonPrimitive.getAsBoolean();
            }
            if (jsonPrimitive.isString()) {
                return jsonPrimitive.getAsString();
            }
            if (jsonPrimitive.isNumber()) {
                Number number = jsonPrimitive.getAsNumber();
                // Whole numbers become Long, and the rest become Double. For example, 3.0 equals
                // 3L, so it returns 3L; 2.5 and -2.5 differ from 2L and -2L, so they stay Double.
                if (number.doubleValue() == number.longValue()) {
                    return number.longValue();
                } else {
                    return number.doubleValue();
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, Object> deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Registered for Map-typed targets, so the root is expected to be a JSON object, whose
        // conversion is a JsonObject.
        return (Map<String, Object>) convert(json);
    }
}
