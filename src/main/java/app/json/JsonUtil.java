/*
 * Static helpers around one shared Gson instance that convert between JSON text and Java objects.
 * The parse methods catch exceptions, print the stack trace and return an empty container or null
 * instead of throwing. toJson returns an empty string on failure.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * String targets accept any JSON value through StringDeserializer. Both JsonObject and
     * Map<String, Object> targets go through JsonMapDeserializer, so untyped objects come out as
     * JsonObject and JsonArray trees.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, new StringDeserializer())
            .registerTypeAdapter(new TypeToken<JsonObject>(){}.getType(), new JsonMapDeserializer())
            .registerTypeAdapter(new TypeToken<Map<String, Object>>(){}.getType(), new JsonMapDeserializer())
            .create();


    /**
     * 解析JSON数组字符串为 { @link JsonArray }
     * <p>
     * 如：[{"b":[1.100000,true,2,false,{"b":3}],"a":"233"}]<br>
     * JsonArray的每一项可能是以下类型：String、Double、Boolean、null、JsonArray、JsonObject
     *
     * @return 解析成功则返回 { @link JsonArray }，否则返回空 { @link JsonArray }
     */
    public static JsonArray parseArray(String json) {
        try {
            // No adapter is registered for JsonArray, so its elements come from Gson's default
            // handling of Object rather than from JsonMapDeserializer. JsonArray.get then wraps
            // nested maps and lists on access.
            return GSON.fromJson(json, new TypeToken<JsonArray>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonArray();
        }
    }


    /**
     * 将普通对象转换成JSON字符串
     */
    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 解析JSON数组字符串为 List<T></T>
     *
     * @param json 需要解析的JSON数组字符串
     * @param type 数组中的泛型
     * @return 解析成功则返回 List<T></T>，否则返回空 List<T></T>
     */
    public static <T> List<T> parseList(String json, Class<T> type) {
        try {
            // A Class parameter cannot be captured by a TypeToken, so ArrayList<type> is built at
            // runtime with ParameterizedTypeImpl.
            List<T> result = GSON.fromJson(json, new ParameterizedTypeImpl(ArrayList.class, new Type[] {type}));
            // Gson returns null for empty input, so this check keeps the result non-null.
            return result != null ? result : new ArrayList<T>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }


    /**
     * 解析JSON对象字符串为 { @link JsonObject }
     * <p>
     * 如：{"arr":[2,3],"b":"666"}<br>
     * { @link JsonObject }中的value可能是以下类型：String、Long、Double、Boolean、 null、 JsonArray
     * 、JsonObject
     *
     * @return 解析成功则返回 { @link JsonObject }，否则返回空 { @link JsonObject }
     */
    public static JsonObject parseObject(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonObject();
        }
    }


    /**
     * 解析JSON为Object
     *
     * @param json 需要解析的JSON字符串
     * @param type 需要解析成的对象
     * @return 解析成功则返回对象实例，否则返回 null
     */
    public static <T> T parse(String json, Class<T> type) {
        try {
            // Only the exact Map.class and List.class are routed to parseObject and parseArray. A
            // request for HashMap.class, for example, goes straight to Gson.
            if (type.equals(Map.class)) {
                return (T) parseObject(json);
            } else if (type.equals(List.class)) {
                return (T) parseArray(json);
            } else {
                return GSON.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
