// Part of the stand-in weather service (see WeatherService): its alert rule-set endpoints,
// the account's lightning ranges and precipitation-timer settings.
package stubservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's lightning ranges and precipitation-timer settings (callers:
 * alerts/settings/activity/AlertssettingLigtingdetails and Precieptimercriteria, which read and
 * save them, and dashboard/DashboardActivity, which reads them; parsers:
 * alerts/settings/parser/LightningDetailSettingparser, AlertPricipParser, lightning/LightningRuleSet,
 * precip/PrecipRuleSet; WeatherArea counts strikes and judges the lead time by them). Kept per account, seeded from data/alertrulesets.json ("default" for
 * accounts not listed); what a PUT saves is what the next GET answers.
 *
 *   GET alerts/lightningruleset   {warningRange, cautionRange, advisoryRange, timePeriod: {value, units}}
 *   PUT alerts/lightningruleset   form warningRange, cautionRange, advisoryRange, timePeriod (whole
 *                                 numbers, warning <= caution <= advisory), locationIds, locale
 *   GET alerts/precipruleset      {leadTime, precipLevel, precipType: {label, selectedValue, display}}
 *   PUT alerts/precipruleset      form leadTime, precipLevel, precipType (an option's value; empty
 *                                 keeps the saved one), locationIds, locale
 * Both PUTs answer {"success", "message"}.
 */
public final class AlertRuleSetsArea implements Area {

    static final String[] RANGES = { "warningRange", "cautionRange", "advisoryRange", "timePeriod" };
    static final String[] PRECIP = { "leadTime", "precipLevel", "precipType" };

    @Override
    public void register(Router r) {
        r.get("weather/alerts/lightningruleset", AlertRuleSetsArea::lightning);
        r.put("weather/alerts/lightningruleset", AlertRuleSetsArea::saveLightning);
        r.get("weather/alerts/precipruleset", AlertRuleSetsArea::precip);
        r.put("weather/alerts/precipruleset", AlertRuleSetsArea::savePrecip);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data() {
        return Store.shared("alertRuleSetsData", () -> (Map<String, Object>) Store.load("alertrulesets.json"));
    }

    /** The account's settings of one kind ("lightning" or "precip"), made from the data on first use. */
    static Map<String, Object> settingsOf(String kind, String username) {
        Map<String, Map<String, Object>> all = Store.shared("alertRuleSets." + kind, ConcurrentHashMap::new);
        return all.computeIfAbsent(username.toLowerCase(), u -> {
            Map<String, Object> seeded = Json.obj(Json.obj(data().get(kind), "accounts"), u);
            return new ConcurrentHashMap<>(seeded.isEmpty() ? Json.obj(data().get(kind), "default") : seeded);
        });
    }

    static Reply lightning(Request req) {
        Map<String, Object> s = settingsOf("lightning", req.username());
        Map<String, Object> units = Json.obj(Json.obj(data(), "lightning"), "units");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : RANGES) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("value", s.get(k));
            v.put("units", Json.str(units, k));
            out.put(k, v);
        }
        return Reply.json(out);
    }

    static Reply saveLightning(Request req) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String k : RANGES) {
            String v = req.param(k);
            try {
                long n = Long.parseLong(v == null ? "" : v.trim());
                if (n <= 0) return status(false, "The " + label(k) + " must be above zero.");
                values.put(k, n);
            } catch (NumberFormatException e) {
                return status(false, "The " + label(k) + " must be a whole number, not '" + v + "'.");
            }
        }
        if ((Long) values.get("warningRange") > (Long) values.get("cautionRange")
                || (Long) values.get("cautionRange") > (Long) values.get("advisoryRange")) {
            return status(false, "The warning range must be within the caution range, and the caution range within the advisory range.");
        }
        settingsOf("lightning", req.username()).putAll(values);
        return status(true, Json.str(data(), "savedMessage"));
    }

    static Reply precip(Request req) {
        Map<String, Object> s = settingsOf("precip", req.username());
        Map<String, Object> p = Json.obj(data(), "precip");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : PRECIP) {
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("label", Json.str(Json.obj(p, k), "label"));
            block.put("selectedValue", s.get(k));
            block.put("display", Json.list(Json.obj(p, k), "display"));
            out.put(k, block);
        }
        return Reply.json(out);
    }

    static Reply savePrecip(Request req) {
        Map<String, Object> p = Json.obj(data(), "precip");
        Map<String, Object> values = new LinkedHashMap<>();
        for (String k : PRECIP) {
            String v = req.param(k);
            if (v == null || v.trim().isEmpty()) continue;
            List<String> allowed = new ArrayList<>();
            for (Object d : Json.list(Json.obj(p, k), "display")) allowed.add(Json.str(d, "value"));
            if (!allowed.contains(v.trim())) {
                return status(false, "'" + v + "' is not a choice for " + Json.str(Json.obj(p, k), "label") + ".");
            }
            values.put(k, Long.valueOf(v.trim()));
        }
        settingsOf("precip", req.username()).putAll(values);
        return status(true, Json.str(data(), "savedMessage"));
    }

    /** One number of the account's settings, e.g. ("lightning", "warningRange"); WeatherArea judges by them. */
    static double number(String username, String kind, String key) {
        return ((Number) settingsOf(kind, username).get(key)).doubleValue();
    }

    private static String label(String key) {
        return key.equals("timePeriod") ? "all-clear time" : key.replace("Range", " range");
    }

    static Reply status(boolean success, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", success);
        out.put("message", message);
        return Reply.json(out);
    }
}
