/*
 * Checks JsonUtil with its JsonObject and JsonArray on four fronts. These are binding into the
 * Server and Config models and writing back to text; the Java types given to numbers, nulls and
 * nesting; results on bad input, which are empty or null rather than exceptions; and String
 * targets taking raw JSON text.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.proxy.base.model.Config;
import com.proxy.base.model.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void serverListAndConfigParseIntoTheAppModels() {
        JsonObject json = JsonUtil.parseObject("{\"servers\":[{\"country\":\"us\",\"host\":\"10.0.0.1\",\"enable\":false},"
                + "{\"country\":\"de\",\"host\":\"10.0.0.2\"}]}");
        // getList binds each element to a Server; an absent key gives an empty list rather than
        // null.
        List<Server> servers = json.getList("servers", Server.class);
        assertEquals("10.0.0.1 de", servers.get(0).getHost() + " " + servers.get(1).getCountry());
        assertTrue(json.getList("missing", Server.class).isEmpty());

        Config config = JsonUtil.parse("{\"version\":12,\"forced\":true,\"bt_filters\":[\"a.b\"]}", Config.class);
        assertEquals(12, config.getVersion());
        assertEquals(Set.of("a.b"), config.getBt_filters());
        // The expected text puts the fields as version, bt_filters, forced, not in input order,
        // and the comparison is exact, so a change in the written field order fails it.
        assertEquals("{\"version\":12,\"bt_filters\":[\"a.b\"],\"forced\":true}", JsonUtil.toJson(config));
    }

    @Test
    public void numbersNullsAndNestingFollowTheRules() {
        JsonObject object = JsonUtil.parseObject("{\"i\":3,\"w\":3.0,\"f\":2.5,\"neg\":-2.5,\"small\":-0.5,"
                + "\"n\":null,\"o\":{\"x\":1},\"a\":[1,2.5]}");
        // In parseObject, whole numbers become Long, 3.0 included, and others Double; a null value
        // keeps its key, and a nested object becomes a JsonObject with Long values.
        assertEquals(Arrays.asList(3L, 3L, 2.5, -2.5, -0.5, null, new JsonObject(Map.of("x", 1L)), Arrays.asList(1L, 2.5)),
                new ArrayList<>(object.values()));
        assertTrue(object.containsKey("n") && object.get("o") instanceof JsonObject && object.get("a") instanceof JsonArray);
        // With Double.class the whole number 1 is given back as 1.0.
        assertEquals(Arrays.asList(1.0, 2.5), object.getList("a", Double.class));
        assertEquals(3L, ((Map<?, ?>) JsonUtil.parse("{\"i\":3}", Map.class)).get("i"));

        // parseArray differs: whole numbers become Double, so 1 reads as 1.0, and so does x inside
        // the nested object.
        JsonArray array = JsonUtil.parseArray("[1,2.5,{\"x\":1},\"s\",null,[true]]");
        assertEquals(Arrays.asList(1.0, 2.5, new JsonObject(Map.of("x", 1.0)), "s", null, Arrays.asList(true)), array);
        assertTrue(array.get(2) instanceof JsonObject && array.get(5) instanceof JsonArray);
        // Parsing to List.class gives the same result as parseArray.
        assertEquals(array, JsonUtil.parse("[1,2.5,{\"x\":1},\"s\",null,[true]]", List.class));

        // Malformed input gives an empty JsonObject or JsonArray, parseList gives an empty list
        // for bad or null input, and parse to a class gives null.
        assertTrue(JsonUtil.parseObject("{bad").isEmpty());
        assertTrue(JsonUtil.parseArray("[bad").isEmpty());
        assertTrue(JsonUtil.parseList("{bad", Server.class).isEmpty());
        assertTrue(JsonUtil.parseList(null, Server.class).isEmpty());
        assertNull(JsonUtil.parse("{bad", Config.class));
    }

    @Test
    public void stringTargetsTakeJsonText() {
        // A String field given an object, array or number receives its JSON text, so 7 becomes
        // "7".
        Server server = JsonUtil.parse("{\"host\":{\"ip\":\"10.0.0.1\"},\"country\":[\"us\"],\"alisa_name\":7}",
                Server.class);
        assertEquals("{\"ip\":\"10.0.0.1\"}", server.getHost());
        assertEquals("[\"us\"]", server.getCountry());
        assertEquals("7", server.getAlisa_name());
        // List elements follow the same rule: the nested array becomes the text [1].
        assertEquals(Arrays.asList("a", "[1]"), JsonUtil.parseList("[\"a\",[1]]", String.class));
    }
}
