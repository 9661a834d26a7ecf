// Part of the stand-in weather service (see WeatherService): its routing table.
package stubservice;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The routing table. Each area class (see Area) registers its endpoints here:
 *
 *   r.get("weather/alerts/{id}", req -> Reply.json(...));      // needs a valid token header
 *   r.open("GET", "users/authenticate", req -> ...);           // answers without a token
 *
 * A pattern is the resource path as normalize() leaves it: the part after ".../rest/" with a
 * leading "common/" dropped, or "servlet/..." for servlet URLs, or the whole path for other
 * hosts (e.g. "maps/api/geocode/json"). "{name}" matches one path segment, read back with
 * req.var("name"). When several patterns match, the one with the fewest {..} segments wins, so
 * "weather/alerts/lightningruleset" beats "weather/alerts/{id}".
 */
public final class Router {

    /** Works out one answer from the request and the state. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] segments;
        final boolean needsToken;
        final Handler handler;
        final int vars;

        Route(String method, String pattern, boolean needsToken, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.needsToken = needsToken;
            this.handler = handler;
            int n = 0;
            for (String s : segments) if (s.startsWith("{")) n++;
            this.vars = n;
        }

        Map<String, String> match(List<String> path) {
            if (path.size() != segments.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) vars.put(s.substring(1, s.length() - 1), path.get(i));
                else if (!s.equals(path.get(i))) return null;
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router get(String pattern, Handler h) { return add("GET", pattern, true, h); }
    public Router post(String pattern, Handler h) { return add("POST", pattern, true, h); }
    public Router put(String pattern, Handler h) { return add("PUT", pattern, true, h); }
    public Router delete(String pattern, Handler h) { return add("DELETE", pattern, true, h); }

    /** For calls the app makes without a token header (e.g. authenticate). */
    public Router open(String method, String pattern, Handler h) { return add(method, pattern, false, h); }

    private Router add(String method, String pattern, boolean needsToken, Handler h) {
        routes.add(new Route(method, pattern, needsToken, h));
        return this;
    }

    /** Finds the route for a method and raw path; null and wrongMethod[0]=true if only the method differs. */
    Route find(String method, List<String> path, Map<String, String> varsOut, boolean[] wrongMethod) {
        Route best = null;
        Map<String, String> bestVars = null;
        for (Route r : routes) {
            Map<String, String> v = r.match(path);
            if (v == null) continue;
            if (!r.method.equals(method)) { wrongMethod[0] = true; continue; }
            if (best == null || r.vars < best.vars) { best = r; bestVars = v; }
        }
        if (bestVars != null) varsOut.putAll(bestVars);
        return best;
    }

    /**
     * One resource, one path: "/weatherapp/rest/common/users", "/weather/rest/users" and
     * "/dtnweather/rest/common/users" all give "users"; "/layers/servlet/GetAnimationTimeline" gives
     * "servlet/GetAnimationTimeline". Segments are URL-decoded.
     */
    public static List<String> normalize(String rawPath) {
        String p = rawPath == null ? "" : rawPath;
        int i = p.indexOf("/rest/");
        if (i >= 0) p = p.substring(i + "/rest/".length());
        else if ((i = p.indexOf("/servlet/")) >= 0) p = p.substring(i + 1);
        while (p.startsWith("/")) p = p.substring(1);
        if (p.startsWith("common/")) p = p.substring("common/".length());
        List<String> out = new ArrayList<>();
        for (String s : p.split("/")) if (!s.isEmpty()) out.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        return out;
    }
}
