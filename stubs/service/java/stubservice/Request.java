// Part of the stand-in weather service (see WeatherService): one call to its HTTP server.
package stubservice;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a handler sees of one call. */
public final class Request {
    public final String method;
    /** The normalized resource path, e.g. "weather/alerts/1001". */
    public final String path;
    public final Headers headers;
    final Map<String, List<String>> query;
    final Map<String, List<String>> form;
    final Map<String, String> vars = new LinkedHashMap<>();
    /** The caller's account (from data/accounts.json) when a valid token came with the call, else null. */
    Map<String, Object> account;

    Request(String method, String path, Headers headers, String rawQuery, String body, String contentType) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.query = decode(rawQuery);
        this.form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? decode(body) : new LinkedHashMap<>();
    }

    /** A {name} segment of the route pattern. */
    public String var(String name) { return vars.get(name); }

    /** The first value of a form field, else of a query parameter; null if absent. */
    public String param(String name) {
        List<String> v = form.containsKey(name) ? form.get(name) : query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** A request header (case-insensitive); null if absent. */
    public String header(String name) { return headers.getFirst(name); }

    public Map<String, Object> account() { return account; }

    public String username() { return account == null ? null : Json.str(account, "username"); }

    private static Map<String, List<String>> decode(String s) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }
}
