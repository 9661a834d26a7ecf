/*
 * Stand-in for the weather service the app talks to: its REST API under .../rest/... (later
 * areas may add the map servlets under .../servlet/... and Google geocoding on
 * maps.googleapis.com). The real service cannot be had, so this small JDK-only server answers
 * the app's calls from plain data files in stubs/service/data, keeping changes (tokens,
 * preferences, agreements) in memory.
 *
 * Listens on http://127.0.0.1:80 and https://127.0.0.1:443 with one handler. The test JVM's
 * hosts file (stubs/service/hosts) points weather.example, weather-service.example,
 * weather.service.example, forecast.example, layers.example, service.example and
 * maps.googleapis.com here; the TLS key is the PKCS12 store at -Dstub.keystore (password
 * "changeit"), the data at -Dstub.data.
 *
 * Start: from a test, WeatherService.start() (once per JVM; harmless to call again). By hand:
 *   javac -d /tmp/stub stubs/service/java/stubservice/*.java
 *   java -cp /tmp/stub -Dstub.keystore=target/stub-service.p12 -Dstub.data=stubs/service/data \
 *        stubservice.WeatherService
 * main logs one line per call to stderr (-Dstub.log=false silences it; in tests -Dstub.log=true
 * turns it on).
 *
 * Paths: everything up to and including "/rest/" is dropped, and then a leading "common/", so
 * /weatherapp/rest/common/users, /weather/rest/common/users and /dtnweather/rest/users are one
 * resource "users" on any of the hosts. Servlet URLs become "servlet/<name>".
 * Every call needs a "token" header from users/authenticate, except users/authenticate itself;
 * no token or an unknown one gives 401.
 *
 * Endpoints (method, resource, area class):
 *   GET  users/authenticate           UsersArea   headers username, password, dev_id -> {"token"} or 401
 *   GET  users                        UsersArea   the caller's user JSON (user/User.java)
 *   POST users/agreement              UsersArea   form locale, agree, dev_id; recorded, see agreements()
 *   GET  weather/alerts               AlertsArea  the caller's alerts, a JSON array (alerts/parser/Parser)
 *   GET  weather/alerts/{id}          AlertsArea  one of the caller's alerts, a JSON object; 404 if not theirs
 *   GET  layers/mapdefinition         LayersArea  map definition for the caller's edition and roles
 *   GET  preferences/userpreferenceproperties  PreferencesArea  units / time format choices
 *   PUT  preferences/userpreferenceproperties  PreferencesArea  form windSpeedDisplayUnit, unitsName,
 *                                                 timeFormat -> {"success","message"}; read back by GET
 *   GET  mobile/users/{user}/skins    SkinsArea   the caller's skin colours and a generated PNG logo
 *   GET  weather/blogRegions          BlogsArea   {"regions":[{label,value}],"isGlobal"} for the caller's edition
 *   GET  weather/blogRegions/regionCode  BlogsArea  lat, lon -> {"regionCode"} of the nearest region
 *   GET  weather/blogs                BlogsArea   region -> {"handle","blog":[... "comments":[...]]}; 404 if unknown
 *   GET  weather/blogs/latlon         BlogsArea   lat, lon -> the blogs of the nearest region, as above
 *   POST weather/blogs                BlogsArea   form handle, entryid, comment -> the comment, appended to the blog
 *   GET  locations                    LocationsArea  the caller's saved locations, a JSON array
 *   POST locations                    LocationsArea  headers lat, lon, name -> stored, the new location
 *   DELETE locations/{id}             LocationsArea  {"success"}: false unless it was the caller's
 *   GET  maps/api/geocode/json        GeocodeArea (no token)  Google geocoding: address=... or
 *                                                 latlng=lat,lng -> {"results", "status"}
 *   GET  locations/mobileLocation     MobileLocationArea  params dev_id, dev_token, lat, lon ... recorded per
 *                                                 device -> {"success", "loc_id"}; see devices()
 *   GET  weather/conditions/current, weather/forecast/hourly, weather/forecast/daily,
 *        weather/forecast/precipTimer, weather/severe/bulletins, weather/severe/lightning
 *                                     WeatherArea  lat, lon -> the nearest station's weather
 *   GET, PUT weather/alerts/lightningruleset, weather/alerts/precipruleset   AlertRuleSetsArea
 *                                     the account's lightning ranges and precip-timer settings
 *   GET  weather/alerts/alertcriteria/location/{loc}, weather/alerts/alertruleset/location/{loc},
 *   PUT  weather/alerts/alertruleset/{id}, GET/PUT alerts/quietperiod, GET servlet/GetQuietPeriodRenderer
 *                                     AlertSettingsArea
 *   GET  servlet/GetGroundOverlay     MapOverlaysArea  a PNG for the layer and extents
 *   GET  servlet/GetAnimationTimeline MapOverlaysArea  frame times of the requested animateable layers
 *
 * Data files: accounts.json (accounts, roles, editions, skins), alerts.json (alerts per account),
 * mapdefinition.json, preferences.json (choices and per-account settings), blogs.json (blog
 * regions, blogs and their comments), locations.json (saved locations per account), places.json
 * (the places geocoding knows), stations.json (weather stations with observations and forecasts),
 * alertrulesets.json (lightning and precip-timer settings), alertcriteria.json (alert criteria and
 * rule sets), quietperiods.json.
 * Test hooks: reset(), agreements(), expireTokens(), raiseAlert(), devices().
 * To add an endpoint group: see Area and Router.
 */
package stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WeatherService {

    /** The endpoint groups. A new group is one class and one line here. */
    static final Area[] AREAS = {
        new UsersArea(),
        new AlertsArea(),
        new LayersArea(),
        new PreferencesArea(),
        new SkinsArea(),
        new BlogsArea(),
        new LocationsArea(),
        new GeocodeArea(),
        new MobileLocationArea(),
        new WeatherArea(),
        new AlertRuleSetsArea(),
        new AlertSettingsArea(),
        new MapOverlaysArea(),
    };

    /** Set once a copy of this class (in any class loader) has the ports. */
    private static final String RUNNING = "stubservice.running";

    private static final Router ROUTER = new Router();
    static {
        for (Area a : AREAS) a.register(ROUTER);
    }

    private static boolean started;

    private WeatherService() {}

    /** Starts the service once per JVM; carries on if another class loader already did. */
    public static synchronized void start() {
        if (started) return;
        if (System.getProperty(RUNNING) != null) { started = true; return; }
        HttpServer http = null;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-service");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer s : new HttpServer[] { http, https }) {
                s.createContext("/", WeatherService::handle);
                s.setExecutor(pool);
            }
            // Started from a daemon thread, so the servers' own threads do not keep the JVM alive.
            final HttpServer fHttp = http;
            Thread starter = new Thread(() -> { fHttp.start(); https.start(); });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING, "true");
            started = true;
        } catch (BindException e) {
            if (http != null) http.stop(0);
            // Another class loader of this JVM may be binding at this moment.
            if (System.getProperty(RUNNING) != null) { started = true; return; }
            throw new IllegalStateException("stub service: port 80 or 443 is in use by something else", e);
        } catch (Exception e) {
            if (http != null) http.stop(0);
            throw new IllegalStateException("stub service could not start: " + e, e);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("stub.log", System.getProperty("stub.log", "true"));
        start();
        System.err.println("stub service: http://127.0.0.1:80 and https://127.0.0.1:443");
        new CountDownLatch(1).await();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore", "target/stub-service.p12");
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw);
        }
        // The JDK's own TLS, even if the test sandbox puts another provider (e.g. Conscrypt) first.
        boolean jsse = Security.getProvider("SunJSSE") != null;
        KeyManagerFactory kmf = jsse ? KeyManagerFactory.getInstance("SunX509", "SunJSSE")
                : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = jsse ? SSLContext.getInstance("TLS", "SunJSSE") : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // Test hooks.

    /** Forgets all changes and tokens; state is seeded again from the data files. */
    public static void reset() { Store.reset(); }

    /** Every agreement recorded by POST users/agreement, oldest first (username, agree, locale, dev_id). */
    public static List<Map<String, String>> agreements() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : UsersArea.agreements()) out.add(new LinkedHashMap<>(m));
        return out;
    }

    /** Makes every issued token invalid, so the app's next call gets 401 and must log in again. */
    public static void expireTokens() { Store.tokens().clear(); }

    /**
     * Stands in for the weather system raising an alert for the account: the alert's fields as in
     * data/alerts.json (eventType, message, locationName, latitude ...); times default to now.
     * The next GET weather/alerts has it. Returns its id.
     */
    public static String raiseAlert(String username, Map<String, String> alert) { return AlertsArea.raise(username, alert); }

    /** Every device recorded by locations/mobileLocation (dev_id, username, dev_token, lat, lon, loc_id ...). */
    public static List<Map<String, String>> devices() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : MobileLocationArea.devices().values()) out.add(new LinkedHashMap<>(m));
        return out;
    }

    // The one handler.

    private static void handle(HttpExchange ex) {
        Reply reply;
        String rawPath = ex.getRequestURI().getRawPath();
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            List<String> segs = Router.normalize(rawPath);
            Request req = new Request(ex.getRequestMethod(), String.join("/", segs), ex.getRequestHeaders(),
                    ex.getRequestURI().getRawQuery(), new String(in, StandardCharsets.UTF_8),
                    ex.getRequestHeaders().getFirst("Content-Type"));
            boolean[] wrongMethod = { false };
            Router.Route route = ROUTER.find(req.method, segs, req.vars, wrongMethod);
            String token = req.header("token");
            Map<String, String> session = token == null ? null : Store.tokens().get(token);
            if (session != null) req.account = Store.account(session.get("username"));
            if (route == null) {
                reply = wrongMethod[0] ? Reply.error(405, "method not allowed") : Reply.error(404, "no such resource: " + req.path);
            } else if (route.needsToken && req.account == null) {
                reply = Reply.error(401, token == null ? "token header missing" : "token not valid");
            } else {
                reply = route.handler.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, e.toString());
        }
        if (Boolean.getBoolean("stub.log")) {
            System.err.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + ex.getRequestURI() + " -> " + reply.status);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
