/* Stand-in for the app's web API (its server can't be had here): one small HTTP server that answers
   every call the app makes, computed from the request and the data in api-data.json, and serves the
   images in images/. The app's URLs name hosts under .example: the JVM reaches this server through
   its proxy settings (http.proxyHost 127.0.0.1, http.proxyPort), so the server sees absolute URLs.
   HTTPS calls go through https.proxyHost: their CONNECT is piped to a TLS server holding a
   self-signed certificate for the API's hosts, made here by the JDK's keytool, which the JVM's
   HTTPS connections then trust. */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ApiServer {
    /**
     * Relative to the working directory, so the process must start where stubs/server/webapi is
     * found; api-data.json and images/ are both read from here.
     */
    private static final File DIR = new File("stubs/server/webapi");
    /**
     * Items per page in page(): page 1 is items 0 to 4, page 2 items 5 to 9.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * The single instance start() makes; later calls return it, so one JVM shares one server and
     * one set of proxy properties.
     */
    private static ApiServer running;

    /** The served data: a test may change it to make the API answer otherwise. */
    public final JSONObject data;
    private final HttpServer server;
    /**
     * TLS server on its own free port, reached only through the tunnel socket below.
     */
    private final HttpsServer secureServer;
    /**
     * Loopback socket named by the https proxy properties; each accepted connection starts with
     * one CONNECT request.
     */
    private final ServerSocket tunnels;

    /**
     * api-data.json is read first, so a missing or malformed file fails before any port is opened.
     */
    private ApiServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "api-data.json").toPath()), StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; start() reads it back for the proxy properties.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        SSLContext tls = tlsContext();
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/", this::handle);
        secureServer.start();
        // Every HttpsURLConnection made afterwards uses this context, whose trust store holds only
        // the new certificate, so handshakes with hosts showing other certificates fail.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Daemon, so the endless accept loop never keeps the JVM alive.
        Thread accepting = new Thread(this::tunnel, "api-tunnels");
        accepting.setDaemon(true);
        accepting.start();
    }

    /** Starts the server once and points the JVM's HTTP and HTTPS proxies at it. */
    public static synchronized ApiServer start() throws Exception {
        // Synchronized, so two first calls cannot build two servers; the properties are set only
        // after construction, once the ports are known.
        if (running == null) {
            running = new ApiServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
            // Empty, so no host bypasses the proxy; Java's default list would exempt localhost and
            // 127.*.
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("https.proxyHost", "127.0.0.1");
            // Points at the tunnel socket, not at secureServer, because HTTPS through a proxy
            // begins with a plain-text CONNECT.
            System.setProperty("https.proxyPort", String.valueOf(running.tunnels.getLocalPort()));
        }
        return running;
    }

    /** A new self-signed certificate for the API's HTTPS hosts: the server shows it, the client trusts it alone. */
    private static SSLContext tlsContext() throws Exception {
        File store = new File("target/api-tls.p12");
        // Deleted first, since keytool -genkeypair fails when the alias already exists in the
        // store.
        store.delete();
        // keytool is taken from the running JDK's java.home, so no PATH lookup is needed;
        // inheritIO shows its output.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stand-in",
                "-alias", "api", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=api.city-portal.example",
                "-ext", "SAN=dns:api.city-portal.example,dns:api.travel-portal.example").inheritIO().start();
        // Blocks until keytool exits; any nonzero exit stops the construction.
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "stand-in".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store is the trust material, so the client trusts only this one certificate.
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT and then pipes its bytes both ways to the TLS server. */
    private void tunnel() {
        // The CONNECT header is read on this single thread, so a client that never sends its blank
        // line holds up later connections; the host and port it names are ignored and every tunnel
        // goes to secureServer.
        while (true) {
            try {
                Socket client = tunnels.accept();
                InputStream in = client.getInputStream();
                // the CONNECT request ends with an empty line
                int last = 0;
                // last keeps the last four bytes read, each shifted in from the right, so it
                // equals 0x0d0a0d0a only just after CR LF CR LF; older bytes drop off the top.
                while (last != 0x0d0a0d0a) {
                    // Byte by byte, so nothing after the header is consumed and the TLS bytes that
                    // follow stay in the stream for pipe().
                    int c = in.read();
                    if (c < 0) throw new IOException("closed before the request's end");
                    last = (last << 8) | c;
                }
                // The client starts TLS only after this reply.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket secure = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort());
                // One daemon thread per direction; each closes the socket it writes to when its
                // source ends, and that close ends the opposite copy as well.
                pipe(in, secure.getOutputStream(), secure);
                pipe(secure.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                // that connection is dropped; the next one is served
            }
        }
    }

    /** Copies until the end of one side, then closes the other. */
    private static void pipe(InputStream from, OutputStream to, Socket closing) {
        Thread copying = new Thread(() -> {
            try {
                // Blocks until the source reaches its end or fails.
                from.transferTo(to);
            } catch (IOException e) {
                // the connection ended
            }
            try {
                // Closing the socket closes both its streams, so the copy running the other way
                // ends too.
                closing.close();
            } catch (IOException e) {
                // already closed
            }
        }, "api-pipe");
        copying.setDaemon(true);
        copying.start();
    }

    /**
     * Both servers share this handler; getPath drops the proxied request's scheme and host, so the
     * host name plays no part in the answer.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The raw query is used so that each %-escape and '+' is decoded exactly once, in
        // parseQuery.
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            if (path.startsWith("/images/")) {
                // The path without its leading slash, relative to DIR: /images/a.png becomes
                // stubs/server/webapi/images/a.png.
                File image = new File(DIR, path.substring(1));
                status = image.isFile() ? 200 : 404;
                body = status == 200 ? Files.readAllBytes(image.toPath()) : new byte[0];
                // Sent for every file here, whatever its extension, and also with a 404.
                type = "image/png";
            } else {
                // Only the last path segment picks the answer, so /api/fetch_bus.php and
                // /fetch_bus.php answer alike.
                JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), query);
                // answer is null only for an unknown name; String.valueOf then sends the text null
                // as the 404 body.
                status = answer == null ? 404 : 200;
                body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String page, Map<String, String> query) throws JSONException {
        switch (page) {
            case "fetchLocations.php":
                return locations(query);
            case "fetch_actu.php":
                return new JSONObject().put("result", page(data.getJSONArray("news"), query.get("page")));
            case "fetch_events.php":
                return new JSONObject().put("result", page(data.getJSONArray("events"), query.get("page")));
            case "fetch_bus.php":
                return bus(query.get("bus_id"));
            case "fetch_not.php":
                // A missing or non-numeric timestamp throws here and so gives a 500.
                return notifications(Long.parseLong(query.get("timestamp")));
            default:
                return null;
        }
    }

    /**
     * The mode depends on which keys are present: lid wins over everything, then lsearch, then
     * lcat; with none of them every location is listed.
     */
    private JSONObject locations(Map<String, String> query) throws JSONException {
        JSONArray all = data.getJSONArray("locations");
        if (query.containsKey("lid")) {
            for (int i = 0; i < all.length(); i++) {
                // IDs are compared as text, so an ID stored as the number 7 matches lid=7; a
                // location without ID_ gives the text null.
                if (String.valueOf(all.getJSONObject(i).opt("ID_")).equals(query.get("lid"))) {
                    JSONObject infos = new JSONObject().put("images_url", data.getString("images_url"))
                            .put("default_image", data.getString("default_image"));
                    return new JSONObject().put("result", all.getJSONObject(i)).put("infos", infos);
                }
            }
            // An unknown lid still answers 200, with a JSON null result.
            return new JSONObject().put("result", JSONObject.NULL);
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject location = all.getJSONObject(i);
            // lsearch is a case-insensitive substring of Name, and lcat is then ignored; an empty
            // lsearch matches every location.
            boolean matches = query.containsKey("lsearch")
                    ? location.optString("Name").toLowerCase().contains(query.get("lsearch").toLowerCase())
                    : !query.containsKey("lcat") || String.valueOf(location.opt("type")).equals(query.get("lcat"));
            if (matches) {
                JSONObject summary = new JSONObject();
                // Summaries keep only these five keys; putOpt skips keys a location lacks, so no
                // null entries appear.
                for (String key : new String[]{"ID_", "Name", "type", "latitude", "longitude"}) {
                    summary.putOpt(key, location.opt(key));
                }
                result.put(summary);
            }
        }
        return new JSONObject().put("result", result);
    }

    private static JSONArray page(JSONArray items, String page) throws JSONException {
        JSONArray result = new JSONArray();
        // Pages count from 1: page=2 gives first=5 and items 5 to 9, capped at the array's end;
        // page=0 gives first=-5, so the loop runs from 0 to 0 and returns an empty array, as does
        // a page past the end.
        int first = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        for (int i = Math.max(first, 0); i < Math.min(first + PAGE_SIZE, items.length()); i++) {
            result.put(items.get(i));
        }
        return result;
    }

    private JSONObject bus(String busId) throws JSONException {
        JSONArray lines = data.getJSONArray("bus");
        // icons lists every line's icon in data order, whatever busId asks for.
        JSONArray icons = new JSONArray();
        JSONArray result = new JSONArray();
        for (int l = 0; l < lines.length(); l++) {
            JSONObject line = lines.getJSONObject(l);
            icons.put(line.getString("bus_icon"));
            JSONArray stations = new JSONArray();
            JSONArray stops = line.getJSONArray("stops");
            for (int s = 0; s < stops.length(); s++) {
                // Copied through its text, so the put calls below never write into data.
                JSONObject station = new JSONObject(stops.getJSONObject(s).toString());
                station.put("bus_id", line.getInt("bus_id")).put("bus_name", line.getString("bus_name"))
                        .put("bus_icon", line.getString("bus_icon"));
                stations.put(station);
            }
            // "all" gives an array of arrays, one per line in data order; a single id gives that
            // line's flat array, the last one if two lines share it; an unknown or missing id
            // leaves an empty array.
            if ("all".equals(busId)) {
                result.put(stations);
            } else if (String.valueOf(line.getInt("bus_id")).equals(busId)) {
                result = stations;
            }
        }
        return new JSONObject().put("infos", new JSONObject().put("icons_base_url", data.getString("icons_base_url")))
                .put("icons", icons).put("result", result);
    }

    private JSONObject notifications(long timestamp) throws JSONException {
        JSONArray all = data.getJSONArray("notifications");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject notification = all.getJSONObject(i);
            // Both ends are inclusive: with start 100 and end 200, timestamps 100 and 200 match
            // and 201 does not.
            if (notification.getLong("start") <= timestamp && timestamp <= notification.getLong("end")) {
                result.put(notification);
            }
        }
        return new JSONObject().put("result", result);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                // A pair without '=' maps to the empty string, and a repeated key keeps its last
                // value: a=1&a=2 gives a=2.
                query.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        try {
            // Turns '+' into a space as well as decoding %-escapes; a malformed escape throws
            // IllegalArgumentException.
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            // The checked exception for an unknown charset is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }
}
