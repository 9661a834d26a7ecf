package stubservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each account's lightning and precipitation-timer rule sets (callers: dashboard/DashboardActivity,
 * which reads them before asking for the lightning and precip-timer status; parsers:
 * lightning/LightningRuleSet and precip/PrecipRuleSet). Every account starts with the rule sets in
 * data/rulesets.json; the state is kept per account, and WeatherArea reads it to count strikes
 * and to judge the precipitation lead time.
 *
 *   GET weather/alerts/lightningruleset  {warningRange, cautionRange, advisoryRange, timePeriod}: {value, units}
 *   GET weather/alerts/precipruleset     {leadTime, precipLevel, precipType}: {label, selectedValue, display}
 */
public final class AlertRuleSetsArea implements Area {

    @Override
    public void register(Router r) {
        r.get("weather/alerts/lightningruleset", req -> Reply.json(ruleSet(req.username(), "lightning")));
        r.get("weather/alerts/precipruleset", req -> Reply.json(ruleSet(req.username(), "precip")));
    }

    /** "lightning" or "precip" -> username (lower case) -> that account's rule set. */
    static Map<String, Map<String, Object>> ruleSets(String kind) {
        return Store.shared("ruleSets." + kind, ConcurrentHashMap::new);
    }

    /** The account's rule set of the given kind, seeded from data/rulesets.json on first use. */
    static Map<String, Object> ruleSet(String username, String kind) {
        return ruleSets(kind).computeIfAbsent(username.toLowerCase(),
                u -> Json.copy(Json.obj(Store.load("rulesets.json"), kind)));
    }

    /** One number of a rule set, e.g. ("lightning", "warningRange", "value") or ("precip", "leadTime", "selectedValue"). */
    static double number(String username, String kind, String block, String key) {
        return Double.parseDouble(Json.str(Json.obj(ruleSet(username, kind), block), key));
    }
}
