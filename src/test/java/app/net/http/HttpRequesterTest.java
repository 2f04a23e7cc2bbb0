/*
 * Three tests cover HttpRequester and UrlUtils. The first fetches the config with a GET and the
 * server list with a form POST from StandInServers, sending and reading AesCodec-encrypted text.
 * The second starts a local HttpServer that records each request's method, URI, content type,
 * cookie and body, to check body encoding and that each host keeps its own cookie. The third
 * checks how buildUrl joins parameters and a timestamp.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.AesCodec;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    @Test
    public void backendAnswersConfigGetAndServerListFormPost() throws Exception {
        StandInServers.start();
        // The answer arrives encrypted, so it is decrypted before looking for the ads key.
        String config = HttpRequester.INSTANCE.get("https://backend.example/xow.json", null, Map.of());
        assertTrue(AesCodec.decrypt(config).contains("\"ads\""));
        String servers = HttpRequester.INSTANCE.postForm("https://backend.example/xop.php", null,
                Map.of("en", AesCodec.encrypt("m=init&lang=en&region=US&ver=1&pk=app")));
        assertTrue(AesCodec.decrypt(servers).contains("\"servers\""));
    }

    @Test
    public void requestsSendTheirBodiesAndEachHostKeepsItsCookie() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // Port 0 takes any free port and backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("Cookie") + " " + body);
            if (path.startsWith("/login/")) {
                // substring(7) drops the seven characters of /login/, so /login/a sets sid=a.
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + path.substring(7));
            }
            byte[] answer = ("got " + body).getBytes(StandardCharsets.UTF_8);
            // /missing answers 404, for which postJson returns null below.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            String byName = "http://localhost:" + server.getAddress().getPort();
            String byIp = "http://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> form = new LinkedHashMap<>();
            form.put("a", "1 2");
            // The values need encoding: a space becomes +, & becomes %26, = becomes %3D and ü
            // becomes its UTF-8 bytes %C3%BC.
            form.put("b", "x&y=ü");

            assertEquals("got {\"k\":\"ü\"}", HttpRequester.INSTANCE.postJson(byName + "/login/a", null, "{\"k\":\"ü\"}"));
            assertEquals("got a=1+2&b=x%26y%3D%C3%BC", HttpRequester.INSTANCE.postForm(byName + "/form", null, form));
            // Map.of("q", "v") becomes the query q=v followed by a timestamp.
            HttpRequester.INSTANCE.get(byIp + "/login/b", null, Map.of("q", "v"));
            HttpRequester.INSTANCE.get(byName + "/page", null, null);
            assertEquals("got ", HttpRequester.INSTANCE.get(byIp + "/page", null, null));
            assertNull(HttpRequester.INSTANCE.postJson(byName + "/missing", null, "{}"));

            // The first request carries no cookie because none has been set yet, and JSON goes out
            // as application/json; charset=UTF-8.
            assertEquals("POST /login/a application/json; charset=UTF-8 null {\"k\":\"ü\"}", seen.get(0));
            assertEquals("POST /form application/x-www-form-urlencoded sid=a a=1+2&b=x%26y%3D%C3%BC", seen.get(1));
            assertTrue(seen.get(2), seen.get(2).matches("GET /login/b\\?q=v&timestamp=\\d+ null null "));
            // With null parameters there is no timestamp, and each host sends back its own cookie.
            assertEquals("GET /page null sid=a ", seen.get(3));
            assertEquals("GET /page null sid=b ", seen.get(4));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void buildUrlKeepsTheAddressAndAddsNonBlankParametersAndATimestamp() {
        // Null parameters return the address unchanged, with no timestamp.
        assertEquals("https://a.example:8443/p?x=1", UrlUtils.buildUrl("https://a.example:8443/p?x=1", null));
        // An empty map still adds the timestamp, and the lone slash of the path is dropped.
        assertTrue(UrlUtils.buildUrl("https://a.example/", Map.of()).matches("https://a\\.example\\?timestamp=\\d+"));
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("q", "a b&c");
        // A blank value is left out of the query.
        parameters.put("blank", " ");
        parameters.put("k", "v");
        // An existing query is extended with &, and the port and path are kept.
        assertTrue(UrlUtils.buildUrl("http://a.example:8080/p/q?x=1", parameters)
                .matches("http://a\\.example:8080/p/q\\?x=1&q=a\\+b%26c&k=v&timestamp=\\d+"));
        assertTrue(UrlUtils.buildUrl("http://a.example/p", parameters).matches("http://a\\.example/p\\?q=a\\+b%26c&k=v&timestamp=\\d+"));
        // Text that cannot be read as a URL is returned unchanged, whatever the parameters;
        // urlEncode turns null into the empty string.
        assertEquals("not a url", UrlUtils.buildUrl("not a url", parameters));
        assertEquals("", UrlUtils.urlEncode(null));
    }
}
