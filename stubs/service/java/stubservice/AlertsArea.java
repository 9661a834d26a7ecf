// Part of the stand-in weather service (see WeatherService): its alerts endpoints, each
// account's weather alerts.
package stubservice;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Weather alerts per account, seeded from data/alerts.json (callers: LoginScreenActivity,
 * AlertsActivity, AlertsCollectorService, AlertReceiverActivity; parser: alerts/parser/Parser).
 * In the data, issueDateTime / expireDateTime may be fixed ("2024-05-01T10:00:00.000Z") or
 * relative to the time the state is seeded ("now-45m", "now+3h", "now-1d"); the *_time_ms
 * fields are derived from them. raise() stands in for the weather system raising a new alert,
 * which the next GET weather/alerts finds.
 */
public final class AlertsArea implements Area {

    /** The keys alerts/parser/Parser reads, in its order; every one must be present. */
    static final String[] FIELDS = {
        "decodedStatus", "eventType", "eventValue", "expireDateTime", "expireDateTime_time_ms", "id",
        "issueDateTime", "issueDateTime_time_ms", "latitude", "locationId", "locationName", "longitude",
        "message", "msgType", "eventMetadata", "eventTypeKey", "msgTypeKey", "alertSymbolicName",
    };

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    @Override
    public void register(Router r) {
        r.get("weather/alerts", req -> Reply.json(alertsOf(req.username())));
        r.get("weather/alerts/{id}", req -> {
            for (Map<String, Object> a : alertsOf(req.username())) {
                if (Json.str(a, "id").equals(req.var("id"))) return Reply.json(a);
            }
            return Reply.error(404, "no alert " + req.var("id") + " for this user");
        });
    }

    /** The account's alerts, newest first. */
    static List<Map<String, Object>> alertsOf(String username) {
        List<Map<String, Object>> list = new ArrayList<>(all().getOrDefault(username.toLowerCase(), new ArrayList<>()));
        list.sort((x, y) -> Long.compare(Long.parseLong(Json.str(y, "issueDateTime_time_ms")),
                Long.parseLong(Json.str(x, "issueDateTime_time_ms"))));
        return list;
    }

    /**
     * Adds a new alert for the account, given as in data/alerts.json (missing fields are empty,
     * issueDateTime defaults to "now", expireDateTime to "now+2h"); a fresh id is given when none
     * is. Returns its id.
     */
    static String raise(String username, Map<String, String> alert) {
        Map<String, Object> in = new LinkedHashMap<>(alert);
        in.putIfAbsent("issueDateTime", "now");
        in.putIfAbsent("expireDateTime", "now+2h");
        synchronized (AlertsArea.class) {
            if (!in.containsKey("id")) {
                long max = 1000;
                for (List<Map<String, Object>> l : all().values()) {
                    for (Map<String, Object> a : l) max = Math.max(max, Long.parseLong(Json.str(a, "id")));
                }
                in.put("id", String.valueOf(max + 1));
            }
            all().computeIfAbsent(username.toLowerCase(), k -> new CopyOnWriteArrayList<>())
                    .add(resolve(in, System.currentTimeMillis()));
        }
        return Json.str(in, "id");
    }

    /** username (lower case) -> alerts; raise() adds to these lists. */
    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, Object>>> all() {
        return Store.shared("alerts", () -> {
            Map<String, List<Map<String, Object>>> m = new ConcurrentHashMap<>();
            long now = System.currentTimeMillis();
            ((Map<String, Object>) Store.load("alerts.json")).forEach((user, alerts) -> {
                List<Map<String, Object>> l = new CopyOnWriteArrayList<>();
                for (Object o : (List<Object>) alerts) l.add(resolve((Map<String, Object>) o, now));
                m.put(user.toLowerCase(), l);
            });
            return m;
        });
    }

    /** Data entry -> the alert as the parser reads it: all fields, as strings, times resolved. */
    private static Map<String, Object> resolve(Map<String, Object> in, long now) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (String f : FIELDS) a.put(f, Json.str(in, f));
        for (String t : new String[] { "issueDateTime", "expireDateTime" }) {
            String v = Json.str(in, t);
            long ms;
            if (v.startsWith("now")) {
                ms = now;
                if (v.length() > 3) {
                    long n = Long.parseLong(v.substring(3, v.length() - 1));
                    char unit = v.charAt(v.length() - 1);
                    ms += n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
                }
            } else {
                ms = Instant.parse(v).toEpochMilli();
            }
            a.put(t, ISO.format(Instant.ofEpochMilli(ms)));
            a.put(t + "_time_ms", String.valueOf(ms));
        }
        return a;
    }
}
