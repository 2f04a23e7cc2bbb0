/*
 * Gson deserializer for String targets that accepts any JSON value. It returns an empty string for
 * null or JsonNull, compact JSON text for arrays and objects, and the string form of primitives;
 * for example, 5 becomes "5".
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class StringDeserializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull()) {
            return "";
        } else if (json.isJsonArray() || json.isJsonObject()) {
            return json.toString();
        } else {
            return json.getAsString();
        }
    }

}
