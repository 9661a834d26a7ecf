// Part of the stand-in weather service (see WeatherService): its alert-settings endpoints,
// a location's alert criteria and the account's quiet periods with their chart.
package stubservice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Alert settings of a location and the account's quiet periods (callers:
 * alerts/settings/activity/AlertCriteriaActivity, AlertsDyanmicactivity, AlertssettingLigtingdetails,
 * Precieptimercriteria, QuietPeriods, QuietPeriodChartLoader; parsers: alerts/settings/parser/
 * Alertscriteriaparser, Alertsrulesoutparser, QuietPeriodParser).
 *
 *   GET weather/alerts/alertcriteria/location/{loc}  the criteria of data/alertcriteria.json, each with
 *                                   alertSettingEnabled = the account has its userRole (if it names one)
 *   GET weather/alerts/alertruleset/location/{loc}   the account's rule set for the location
 *                                   {id, alertCriteria: [{alertCriteriaDefId, alertRuleSetId, id,
 *                                   variableValue{,2,3}: {value}, leadTime}]}; a location's first rule set
 *                                   holds the account's "defaultRules"
 *   PUT weather/alerts/alertruleset/{id}  form selectedCriteria = [{id, selected, value1, value2, value3,
 *                                   leadTime}], loc_id, locale: a selected criterion's rule is set, an
 *                                   unselected one's removed, others kept. Values are checked against the
 *                                   criterion (a choice of its valueSet / valueSet2 / leadTimeSet, or a
 *                                   number for free text); any fault saves nothing -> {"success", "message"}
 *   GET alerts/quietperiod          the account's quiet periods with the hour and period options
 *   PUT alerts/quietperiod          form selectedQP = {qpSelected, warningOverride, startHour1, endHour1,
 *                                   startHour2, endHour2, period1, period2, timeZoneId}
 *   GET servlet/GetQuietPeriodRenderer  a PNG: 7 rows (Monday to Sunday) by 24 hour columns, quiet hours
 *                                   of period 1 blue and of period 2 green, from the query's startHour1 ...
 *                                   period2, the account's stored quiet periods for any not given
 *
 * Hour values are "0".."23" (shown "12 AM".."11 PM"); the start hours have "All Day" first.
 * State is per account (and per location for rule sets); what a PUT saves is what the next GET answers.
 */
public final class AlertSettingsArea implements Area {

    @Override
    public void register(Router r) {
        r.get("weather/alerts/alertcriteria/location/{loc}", AlertSettingsArea::criteria);
        r.get("weather/alerts/alertruleset/location/{loc}", AlertSettingsArea::ruleSet);
        r.put("weather/alerts/alertruleset/{id}", AlertSettingsArea::saveRuleSet);
        r.get("alerts/quietperiod", AlertSettingsArea::quietPeriods);
        r.put("alerts/quietperiod", AlertSettingsArea::saveQuietPeriods);
        r.get("servlet/GetQuietPeriodRenderer", AlertSettingsArea::chart);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data() {
        return Store.shared("alertCriteriaData", () -> (Map<String, Object>) Store.load("alertcriteria.json"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> quietData() {
        return Store.shared("quietPeriodData", () -> (Map<String, Object>) Store.load("quietperiods.json"));
    }

    // Criteria and rule sets.

    @SuppressWarnings("unchecked")
    static Reply criteria(Request req) {
        List<String> roles = UsersArea.roleNames(req.account());
        List<Object> out = new ArrayList<>();
        for (Object o : Json.list(data(), "criteria")) {
            Map<String, Object> c = Json.copy((Map<String, Object>) o);
            String role = Json.str(c, "userRole");
            c.put("alertSettingEnabled", role.isEmpty() || roles.contains(role));
            out.add(c);
        }
        return Reply.json(out);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> criterion(String id) {
        for (Object o : Json.list(data(), "criteria")) if (Json.str(o, "id").equals(id)) return (Map<String, Object>) o;
        return null;
    }

    /** username -> rule sets {id, location, rules: [{alertCriteriaDefId, id, value1, value2, value3, leadTime}]}. */
    static Map<String, List<Map<String, Object>>> ruleSets() {
        return Store.shared("alertRuleSetsByLocation", ConcurrentHashMap::new);
    }

    static AtomicLong nextId() {
        return Store.shared("alertSettingsNextId", () -> new AtomicLong(7000));
    }

    /** The account's rule set for a location; a location's first one holds the account's default rules. */
    @SuppressWarnings("unchecked")
    static synchronized Map<String, Object> ruleSetOf(String username, String location) {
        List<Map<String, Object>> sets = ruleSets().computeIfAbsent(username.toLowerCase(), u -> new CopyOnWriteArrayList<>());
        for (Map<String, Object> s : sets) if (Json.str(s, "location").equals(location)) return s;
        Map<String, Object> s = new ConcurrentHashMap<>();
        s.put("id", nextId().incrementAndGet());
        s.put("location", location);
        List<Object> rules = new CopyOnWriteArrayList<>();
        for (Object o : Json.list(Json.obj(data(), "defaultRules"), username.toLowerCase())) {
            Map<String, Object> r = Json.copy((Map<String, Object>) o);
            r.put("id", nextId().incrementAndGet());
            rules.add(r);
        }
        s.put("rules", rules);
        sets.add(s);
        return s;
    }

    static Reply ruleSet(Request req) {
        Map<String, Object> set = ruleSetOf(req.username(), req.var("loc"));
        List<Object> rules = new ArrayList<>();
        for (Object o : Json.list(set, "rules")) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("alertCriteriaDefId", Json.str(o, "alertCriteriaDefId"));
            r.put("alertRuleSetId", Json.str(set, "id"));
            r.put("id", Json.str(o, "id"));
            for (String[] k : new String[][] { { "variableValue", "value1" }, { "variableValue2", "value2" }, { "variableValue3", "value3" } }) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("value", Json.str(o, k[1]));
                r.put(k[0], v);
            }
            r.put("leadTime", Json.str(o, "leadTime"));
            rules.add(r);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", Json.str(set, "id"));
        out.put("alertCriteria", rules);
        return Reply.json(out);
    }

    @SuppressWarnings("unchecked")
    static Reply saveRuleSet(Request req) {
        Map<String, Object> set = null;
        for (Map<String, Object> s : ruleSets().getOrDefault(req.username().toLowerCase(), List.of())) {
            if (Json.str(s, "id").equals(req.var("id"))) set = s;
        }
        if (set == null) return AlertRuleSetsArea.status(false, "There is no alert rule set " + req.var("id") + " for this user.");
        Object parsed;
        try {
            parsed = Json.parse(req.param("selectedCriteria") == null ? "" : req.param("selectedCriteria"));
        } catch (IllegalArgumentException e) {
            return AlertRuleSetsArea.status(false, "selectedCriteria is not a JSON array.");
        }
        if (!(parsed instanceof List)) return AlertRuleSetsArea.status(false, "selectedCriteria is not a JSON array.");
        List<String> roles = UsersArea.roleNames(req.account());
        Map<String, Map<String, Object>> selected = new LinkedHashMap<>();
        List<String> unselected = new ArrayList<>();
        for (Object o : (List<Object>) parsed) {
            String id = Json.str(o, "id");
            Map<String, Object> c = criterion(id);
            if (c == null) return AlertRuleSetsArea.status(false, "There is no alert criterion " + id + ".");
            if (!Boolean.TRUE.equals(((Map<String, Object>) o).get("selected"))) {
                unselected.add(id);
                continue;
            }
            String name = Json.str(c, "alertName");
            if (!Json.str(c, "userRole").isEmpty() && !roles.contains(Json.str(c, "userRole"))) {
                return AlertRuleSetsArea.status(false, name + " is not available to this account.");
            }
            String fault = check(c, Json.str(o, "value1"), Json.str(o, "value2"), Json.str(o, "leadTime"));
            if (fault != null) return AlertRuleSetsArea.status(false, fault);
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("alertCriteriaDefId", id);
            rule.put("value1", Json.str(o, "value1"));
            rule.put("value2", Json.str(o, "value2"));
            rule.put("value3", Json.str(o, "value3"));
            rule.put("leadTime", Json.str(o, "leadTime"));
            selected.put(id, rule);
        }
        synchronized (AlertSettingsArea.class) {
            List<Object> rules = (List<Object>) set.get("rules");
            for (Object r : new ArrayList<>(rules)) {
                String def = Json.str(r, "alertCriteriaDefId");
                if (unselected.contains(def)) rules.remove(r);
                if (selected.containsKey(def)) {
                    selected.get(def).put("id", ((Map<String, Object>) r).get("id"));
                    rules.set(rules.indexOf(r), selected.remove(def));
                }
            }
            for (Map<String, Object> rule : selected.values()) {
                rule.put("id", nextId().incrementAndGet());
                rules.add(rule);
            }
        }
        return AlertRuleSetsArea.status(true, Json.str(data(), "savedMessage"));
    }

    /** The fault in a selected criterion's values, or null. */
    static String check(Map<String, Object> c, String value1, String value2, String leadTime) {
        String name = Json.str(c, "alertName");
        String type = Json.str(c, "variableType");
        if (!type.isEmpty() && !type.equals("null") && !type.equals("T")) {
            if (!Json.str(c, "valueSet").isEmpty()) {
                if (!choices(Json.str(c, "valueSet")).contains(value1.trim())) {
                    return "'" + value1 + "' is not a choice for " + name + "; choose one of " + Json.str(c, "valueSet").replace(",", ", ") + ".";
                }
            } else if (!number(value1)) {
                return "The value for " + name + " must be a number, not '" + value1 + "'.";
            }
            if (Json.str(c, "variableType2").equals("I") && !choices(Json.str(c, "valueSet2")).contains(value2.trim())) {
                return "'" + value2 + "' is not a choice for " + name + "; choose one of " + Json.str(c, "valueSet2").replace(",", ", ") + ".";
            }
        }
        if (Json.str(c, "useLeadTime").equals("true")
                && !choices(Json.str(Json.obj(c, "leadTimeSet"), "value")).contains(leadTime.trim())) {
            return "'" + leadTime + "' is not a lead time for " + name + ".";
        }
        return null;
    }

    private static List<String> choices(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : commaList.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static boolean number(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Quiet periods.

    static final String[] QP_KEYS = { "startHour1", "endHour1", "period1", "startHour2", "endHour2", "period2" };
    static final String ALL_DAY = "All Day";
    /** The periods, in the order offered; isQuiet gives each its days. */
    static final String[] PERIODS = { "None", "Every Day", "Weekdays", "Weekends", "Night and Weekend" };

    static Map<String, Object> quietPeriodsOf(String username) {
        Map<String, Map<String, Object>> all = Store.shared("quietPeriods", ConcurrentHashMap::new);
        return all.computeIfAbsent(username.toLowerCase(), u -> {
            Map<String, Object> seeded = Json.obj(Json.obj(quietData(), "accounts"), u);
            return new ConcurrentHashMap<>(seeded.isEmpty() ? Json.obj(quietData(), "default") : seeded);
        });
    }

    static List<Object> hourOptions(boolean withAllDay) {
        List<Object> out = new ArrayList<>();
        if (withAllDay) out.add(option(ALL_DAY, ALL_DAY));
        for (int h = 0; h < 24; h++) out.add(option((h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM"), String.valueOf(h)));
        return out;
    }

    static List<Object> periodOptions() {
        List<Object> out = new ArrayList<>();
        for (String p : PERIODS) out.add(option(p, p));
        return out;
    }

    private static Map<String, Object> option(String display, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("displayValue", display);
        m.put("value", value);
        return m;
    }

    static Reply quietPeriods(Request req) {
        Map<String, Object> q = quietPeriodsOf(req.username());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", Math.abs(req.username().toLowerCase().hashCode() % 100000));
        out.put("qpSpecified", Boolean.TRUE.equals(q.get("qpSpecified")));
        out.put("warningOverride", Boolean.TRUE.equals(q.get("warningOverride")));
        out.put("timeZone", Json.str(q, "timeZone"));
        out.put("startHourOptions", hourOptions(true));
        out.put("endHourOptions", hourOptions(false));
        out.put("periodOptions", periodOptions());
        for (int n = 1; n <= 2; n++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("selectedStartHr", Json.str(q, "startHour" + n));
            p.put("selectedEndHr", Json.str(q, "endHour" + n));
            p.put("selectedPeriod", Json.str(q, "period" + n));
            out.put("quietPeriod" + n, p);
        }
        return Reply.json(out);
    }

    @SuppressWarnings("unchecked")
    static Reply saveQuietPeriods(Request req) {
        Object parsed;
        try {
            parsed = Json.parse(req.param("selectedQP") == null ? "" : req.param("selectedQP"));
        } catch (IllegalArgumentException e) {
            parsed = null;
        }
        if (!(parsed instanceof Map)) return AlertRuleSetsArea.status(false, "selectedQP is not a JSON object.");
        Map<String, Object> in = (Map<String, Object>) parsed;
        Map<String, Object> q = new LinkedHashMap<>();
        for (String k : QP_KEYS) {
            String v = Json.str(in, k);
            List<Object> allowed = k.startsWith("period") ? periodOptions() : hourOptions(k.startsWith("start"));
            boolean ok = v.isEmpty();
            for (Object o : allowed) ok |= Json.str(o, "value").equals(v);
            if (!ok) return AlertRuleSetsArea.status(false, "'" + v + "' is not a choice for " + k + ".");
            q.put(k, v);
        }
        String tz = Json.str(in, "timeZoneId");
        if (!tz.isEmpty() && !Arrays.asList(TimeZone.getAvailableIDs()).contains(tz)) {
            return AlertRuleSetsArea.status(false, "'" + tz + "' is not a time zone.");
        }
        q.put("timeZone", tz);
        q.put("qpSpecified", Boolean.TRUE.equals(in.get("qpSelected")));
        q.put("warningOverride", Boolean.TRUE.equals(in.get("warningOverride")));
        quietPeriodsOf(req.username()).putAll(q);
        return AlertRuleSetsArea.status(true, Json.str(quietData(), "savedMessage"));
    }

    static final int CELL_W = 16, CELL_H = 20, MARGIN = 8;

    /** The chart: rows Monday..Sunday, columns hours 0..23; quiet hours coloured by period. */
    static Reply chart(Request req) throws Exception {
        Map<String, Object> stored = quietPeriodsOf(req.username());
        Map<String, String> p = new LinkedHashMap<>();
        for (String k : QP_KEYS) p.put(k, req.param(k) != null ? req.param(k) : Json.str(stored, k));
        BufferedImage img = new BufferedImage(2 * MARGIN + 24 * CELL_W, 2 * MARGIN + 7 * CELL_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        Color[] quiet = { new Color(0x1E5A96), new Color(0x2E7D32) };
        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 24; hour++) {
                Color c = new Color(0xE0E0E0);
                for (int n = 1; n <= 2; n++) {
                    if (isQuiet(p.get("period" + n), p.get("startHour" + n), p.get("endHour" + n), day, hour)) c = quiet[n - 1];
                }
                g.setColor(c);
                g.fillRect(MARGIN + hour * CELL_W + 1, MARGIN + day * CELL_H + 1, CELL_W - 2, CELL_H - 2);
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return Reply.bytes("image/png", png.toByteArray());
    }

    /** day 0 = Monday. A start after the end runs over midnight; "All Day" is every hour. */
    static boolean isQuiet(String period, String start, String end, int day, int hour) {
        boolean weekend = day >= 5;
        boolean allDay = ALL_DAY.equals(start);
        boolean inHours;
        try {
            int s = Integer.parseInt(start), e = Integer.parseInt(end);
            inHours = s < e ? hour >= s && hour < e : s > e && (hour >= s || hour < e);
        } catch (NumberFormatException x) {
            inHours = allDay;
        }
        inHours |= allDay;
        switch (period == null ? "" : period) {
            case "Every Day": return inHours;
            case "Weekdays": return !weekend && inHours;
            case "Weekends": return weekend && inHours;
            case "Night and Weekend": return weekend || inHours;
            default: return false;
        }
    }
}
