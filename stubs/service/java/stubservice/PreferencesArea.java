// Part of the stand-in weather service (see WeatherService): its display-preferences
// endpoints.
package stubservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Display preferences per account (callers: LoginScreenActivity, PrefrenceSettingActivity;
 * parser: home/parser/Prefernceparsing, and PrefrenceSettingActivity.checkStatus for the PUT).
 * data/preferences.json holds the texts, the choices and each account's settings
 * {unitsName, timeFormat, windSpeedDisplayUnit}; "default" is used for accounts not listed.
 */
public final class PreferencesArea implements Area {

    static final String PATH = "preferences/userpreferenceproperties";

    @Override
    public void register(Router r) {
        r.get(PATH, PreferencesArea::read);
        // The app's PUT carries the token header, as its GET does.
        r.put(PATH, PreferencesArea::save);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> options() {
        return Store.shared("preferenceOptions", () -> (Map<String, Object>) Store.load("preferences.json"));
    }

    /** username (lower case) -> settings. */
    static Map<String, Map<String, Object>> settings() {
        return Store.shared("preferences", () -> {
            Map<String, Map<String, Object>> m = new ConcurrentHashMap<>();
            Map<String, Object> seeded = Json.obj(options(), "accounts");
            for (String u : seeded.keySet()) m.put(u.toLowerCase(), Json.obj(seeded, u));
            return m;
        });
    }

    static Map<String, Object> settingsOf(String username) {
        return settings().getOrDefault(username.toLowerCase(), Json.obj(options(), "default"));
    }

    static Reply read(Request req) {
        Map<String, Object> o = options();
        Map<String, Object> s = settingsOf(req.username());
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[] { "header", "message", "displayUnitsHeader", "displayTimeHeader" }) {
            if (o.containsKey(k)) out.put(k, Json.str(o, k));
        }
        out.put("displayUnits", choices(Json.list(o, "displayUnits"), Json.str(s, "unitsName")));
        Map<String, Object> variant = Json.obj(o, "unitVariant");
        out.put("hasUnitVariant", !variant.isEmpty());
        if (!variant.isEmpty()) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("label", Json.str(variant, "label"));
            v.put("value", Json.str(variant, "value"));
            v.put("selected", Json.str(variant, "value").equals(Json.str(s, "windSpeedDisplayUnit")));
            out.put("unitVariants", v);
        }
        out.put("timeFormat", choices(Json.list(o, "timeFormat"), Json.str(s, "timeFormat")));
        return Reply.json(out);
    }

    /** Form windSpeedDisplayUnit, unitsName, timeFormat -> stored, {"success", "message"}. */
    static Reply save(Request req) {
        Map<String, Object> o = options();
        String units = req.param("unitsName");
        String time = req.param("timeFormat");
        String wind = req.param("windSpeedDisplayUnit");
        Set<String> unitValues = values(Json.list(o, "displayUnits"), "value");
        Set<String> timeValues = values(Json.list(o, "timeFormat"), "value");
        Set<String> windValues = values(Json.list(o, "displayUnits"), "windSpeed");
        if (!Json.obj(o, "unitVariant").isEmpty()) windValues.add(Json.str(Json.obj(o, "unitVariant"), "value"));

        String problem = null;
        if (units == null || !unitValues.contains(units)) problem = "Unknown display units '" + units + "'; expected one of " + unitValues;
        else if (time == null || !timeValues.contains(time)) problem = "Unknown time format '" + time + "'; expected one of " + timeValues;
        else if (wind == null || !windValues.contains(wind)) problem = "Unknown wind speed unit '" + wind + "'; expected one of " + windValues;

        Map<String, Object> out = new LinkedHashMap<>();
        if (problem == null) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("unitsName", units);
            s.put("timeFormat", time);
            s.put("windSpeedDisplayUnit", wind);
            settings().put(req.username().toLowerCase(), s);
            out.put("success", true);
            out.put("message", Json.str(o, "savedMessage"));
        } else {
            out.put("success", false);
            out.put("message", problem);
        }
        return Reply.json(out);
    }

    /** [{displayValue, value}] -> [{displayValue, value, selected}]. */
    private static List<Object> choices(List<Object> list, String selected) {
        List<Object> out = new ArrayList<>();
        for (Object c : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("displayValue", Json.str(c, "displayValue"));
            m.put("value", Json.str(c, "value"));
            m.put("selected", Json.str(c, "value").equals(selected));
            out.add(m);
        }
        return out;
    }

    private static Set<String> values(List<Object> list, String key) {
        Set<String> out = new TreeSet<>();
        for (Object c : list) if (!Json.str(c, key).isEmpty()) out.add(Json.str(c, key));
        return out;
    }
}
