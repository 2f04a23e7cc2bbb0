// Stands in for the servers the app talks to: the backend (config and server lists, https on 443,
// which also answers www.google.com/generate_204), each server's WireGuard config service (:10808)
// and the geo-IP service (:80). Answers come from the files of the data folder (System property
// standin.data, read per request; default stubs/standin/data). The JVM reaches them by host name
// through -Djdk.net.hosts.file=stubs/standin/hosts and trusts target/standin/standin.p12 (pom.xml).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import app.util.AesCodec;

public final class StandInServers {
    private static final Set<String> CONFIGS = Set.of("/xow.json", "/xio.json", "/xiw.json");
    private static final Map<String, String> SERVER_LISTS = Map.of(
            "/xop.php", "xop.json", "/xik.php", "xik.json", "/xwg.php", "xwg.json");

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private StandInServers() {
    }

    /**
     * Starts the three servers once per JVM (Robolectric may load this class in more than one class
     * loader, so the guard is a System property). The server threads are daemons.
     */
    public static void start() {
        if (System.getProperties().putIfAbsent("standin.started", "true") != null) {
            return;
        }
        Thread starter = new Thread(StandInServers::startServers, "standin-start");
        starter.setDaemon(true); // the servers' dispatcher threads inherit it
        Throwable[] failure = new Throwable[1];
        starter.setUncaughtExceptionHandler((thread, error) -> failure[0] = error);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            System.getProperties().remove("standin.started");
            throw new IllegalStateException("stand-in servers did not start", failure[0]);
        }
    }

    private static void startServers() {
        try {
            SSLContext tls = serverTls();
            HttpsServer backend = HttpsServer.create(new InetSocketAddress("0.0.0.0", 443), 0);
            backend.setHttpsConfigurator(new HttpsConfigurator(tls));
            backend.createContext("/", exchange -> answer(exchange, StandInServers::backend));
            HttpServer wireGuard = HttpServer.create(new InetSocketAddress("0.0.0.0", 10808), 0);
            wireGuard.createContext("/config", exchange -> answer(exchange, StandInServers::wireGuardConfig));
            HttpServer geo = HttpServer.create(new InetSocketAddress("0.0.0.0", 80), 0);
            geo.createContext("/", exchange -> answer(exchange, StandInServers::geo));
            for (HttpServer server : List.of(backend, wireGuard, geo)) {
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "standin");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The key pair of the key store the app's JVM trusts (made by tools/standin-cert.sh).
    private static SSLContext serverTls() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "target/standin/standin.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // the first provider's, as on the app's side: inside Robolectric's sandbox that is Conscrypt,
        // and the JDK's own TLS there fails on Conscrypt's EC parameters
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        try {
            handler.handle(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    // GET /xow.json (/xio.json, /xiw.json): the config; POST /xop.php (/xik.php, /xwg.php): the
    // server list of that type; GET /generate_204: 204. Bodies are AesCodec-encrypted.
    private static void backend(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/generate_204")) {
            send(exchange, 204, null);
        } else if (CONFIGS.contains(path)) {
            if (!method.equals("GET")) {
                send(exchange, 405, null);
                return;
            }
            sendEncrypted(exchange, readData(path.substring(1)));
        } else if (SERVER_LISTS.containsKey(path)) {
            if (!method.equals("POST")) {
                send(exchange, 405, null);
                return;
            }
            String en = parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("en");
            Map<String, String> request;
            try {
                request = parseQuery(AesCodec.decrypt(en));
            } catch (Exception e) {
                request = Map.of();
            }
            if (!"init".equals(request.get("m")) || !request.keySet().containsAll(Set.of("lang", "region", "ver"))
                    || request.getOrDefault("pk", "").isEmpty()) {
                send(exchange, 400, null);
                return;
            }
            sendEncrypted(exchange, readData(SERVER_LISTS.get(path)));
        } else {
            send(exchange, 404, null);
        }
    }

    // POST /config with AesCodec(JSON uid, pn, it, vc, rt): the data file wg.conf with {address}
    // (10.8.x.y from the uid) and {host} (the host the request came to) filled in, encrypted.
    private static void wireGuardConfig(HttpExchange exchange) throws Exception {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, null);
            return;
        }
        JSONObject request;
        try {
            request = new JSONObject(AesCodec.decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            request = new JSONObject();
        }
        if (!request.has("uid") || !request.has("pn")) {
            send(exchange, 400, null);
            return;
        }
        String template = readData("wg.conf");
        if (template == null) {
            send(exchange, 404, null);
            return;
        }
        int hash = request.getString("uid").hashCode();
        String address = "10.8." + ((hash >>> 8) & 0xff) + "." + (2 + Math.floorMod(hash, 253));
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host != null ? host.replaceFirst(":\\d+$", "") : exchange.getLocalAddress().getAddress().getHostAddress();
        sendEncrypted(exchange, template.replace("{address}", address).replace("{host}", host));
    }

    // GET /[?query=ip]: the geo.csv row (ip,host,isp,city,countrycode,countryname) of that address,
    // else of the asking address, as the service's XML; 404 for an unknown address.
    private static void geo(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        String ip = query != null ? parseQuery(query).get("query") : null;
        if (ip == null) {
            ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        String csv = readData("geo.csv");
        String[] tags = {"ip", "host", "isp", "city", "countrycode", "countryname"};
        for (String line : csv != null ? csv.split("\n") : new String[0]) {
            String[] fields = line.trim().split(",", -1);
            if (fields.length == tags.length && fields[0].equals(ip)) {
                StringBuilder xml = new StringBuilder("<ip><results><result>");
                for (int i = 0; i < tags.length; i++) {
                    xml.append('<').append(tags[i]).append('>').append(escapeXml(fields[i])).append("</").append(tags[i]).append('>');
                }
                exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
                send(exchange, 200, xml.append("</result></results></ip>").toString());
                return;
            }
        }
        send(exchange, 404, null);
    }

    private static String readData(String name) throws IOException {
        Path file = Paths.get(System.getProperty("standin.data", "stubs/standin/data"), name);
        return Files.isRegularFile(file) ? Files.readString(file) : null;
    }

    private static void sendEncrypted(HttpExchange exchange, String plain) throws Exception {
        if (plain == null) {
            send(exchange, 404, null);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            send(exchange, 200, AesCodec.encrypt(plain));
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
