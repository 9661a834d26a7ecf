// Part of the stand-in weather service (see WeatherService): its weather endpoints, current
// conditions, forecasts, bulletins, lightning and precipitation timing from data/stations.json.
package stubservice;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Current conditions, forecasts and severe weather at a point (callers: observed/
 * CurrentObservationActivity, forecast/ForecastActivity, dashboard/DashboardActivity, map/Tooltip;
 * parsers: observed/CurrentObservation, forecast/ForecastParser and RoadForecast, bulletin/Bulletin,
 * lightning/Lightning, precip/PrecipTimer). Every answer comes from the station in
 * data/stations.json nearest the request's lat/lon, with its times laid out from now, and its
 * values in the caller's display units (PreferencesArea).
 *
 *   GET weather/conditions/current   lat, lon -> the station's observation
 *   GET weather/forecast/hourly      lat, lon[, count=24] -> {station, forecastHours}, from this hour
 *   GET weather/forecast/daily       lat, lon -> [days], from today in the station's time zone
 *   GET weather/severe/bulletins     lat, lon -> the station's region and its bulletins (one without
 *                                    a color in the data has no bulletinColor)
 *   GET weather/severe/lightning     lat, lon -> the station's strikes counted in the caller's
 *                                    lightning rule set (ranges and time period)
 *   GET weather/forecast/precipTimer lat, lon -> the station's precipitation against the caller's
 *                                    precip rule set lead time
 *
 * Times are "yyyy-MM-dd'T'HH:mm:ss.SS'Z'" (UTC) or milliseconds, as the parsers read them. An icon
 * symbol is the WeatherIcon name (with "_d"/"_n" for codes that have both) and "_" + the condition
 * code, the part the screens cut off before looking the name up.
 */
public final class WeatherArea implements Area {

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS'Z'").withZone(ZoneOffset.UTC);

    @Override
    public void register(Router r) {
        r.get("weather/conditions/current", req -> at(req, WeatherArea::current));
        r.get("weather/forecast/hourly", req -> at(req, WeatherArea::hourly));
        r.get("weather/forecast/daily", req -> at(req, WeatherArea::daily));
        r.get("weather/severe/bulletins", req -> at(req, WeatherArea::bulletins));
        r.get("weather/severe/lightning", req -> at(req, WeatherArea::lightning));
        r.get("weather/forecast/precipTimer", req -> at(req, WeatherArea::precipTimer));
    }

    interface Answer {
        Object answer(Request req, Map<String, Object> station, Units units, long now);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data() {
        return Store.shared("stations", () -> (Map<String, Object>) Store.load("stations.json"));
    }

    /** Finds the station nearest lat/lon and answers for it; 400 without usable coordinates. */
    @SuppressWarnings("unchecked")
    private static Reply at(Request req, Answer answer) {
        double lat, lon;
        try {
            lat = Double.parseDouble(req.param("lat"));
            lon = Double.parseDouble(req.param("lon"));
        } catch (RuntimeException e) {
            return Reply.error(400, "lat and lon are required");
        }
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        for (Object o : Json.list(data(), "stations")) {
            double dLat = num(o, "latitude") - lat;
            double dLon = (num(o, "longitude") - lon) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < best) { best = d; nearest = (Map<String, Object>) o; }
        }
        return Reply.json(answer.answer(req, nearest, new Units(req.username()), System.currentTimeMillis()));
    }

    // Answers.

    static Object current(Request req, Map<String, Object> st, Units u, long now) {
        Map<String, Object> o = Json.obj(st, "observation");
        ZoneId zone = ZoneId.of(Json.str(st, "timeZoneId"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("validDateTime", ISO.format(Instant.ofEpochMilli(now).truncatedTo(ChronoUnit.MINUTES)));
        out.put("displayValidDateTime", displayTime(st));
        out.put("temp", u.temp(num(o, "temp")));
        out.put("feelsLikeTemp", u.temp(num(o, "feelsLike")));
        out.put("wetBulbTemp", u.temp(num(o, "wetBulb")));
        out.put("bridgeTemp", u.temp(num(o, "bridgeTemp")));
        out.put("paveTemp", u.temp(num(o, "paveTemp")));
        out.put("relativeHumidity", tf(fmt(num(o, "relativeHumidity"), 0), "%"));
        out.put("visibilityValue", u.distance(num(o, "visibility")));
        out.put("isWetBulbGlobeMeasurement", o.get("isWetBulbGlobeMeasurement"));
        boolean day = isDay(now, zone);
        out.put("isInDaytime", day);
        out.put("weatherCode", Json.str(o, "wx"));
        out.put("latitude", Json.str(st, "latitude"));
        out.put("longitude", Json.str(st, "longitude"));
        out.put("cloudAmount", Json.str(o, "cloudAmount"));
        out.put("windGusts", u.speed(num(o, "windGusts")));
        out.put("windDirection", tf(Json.str(o, "windDirection"), ""));
        out.put("windSpeed", u.speed(num(o, "windSpeed")));
        return out;
    }

    static Object hourly(Request req, Map<String, Object> st, Units u, long now) {
        int count = req.param("count") == null ? 24 : Integer.parseInt(req.param("count"));
        ZoneId zone = ZoneId.of(Json.str(st, "timeZoneId"));
        List<Object> slots = Json.list(st, "hourly");
        long first = Instant.ofEpochMilli(now).truncatedTo(ChronoUnit.HOURS).toEpochMilli();
        List<Object> hours = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> h = map(slots.get(i % slots.size()));
            long t = first + i * 3600000L;
            boolean day = isDay(t, zone);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("POP", tf(fmt(num(h, "pop"), 0), "%"));
            out.put("feelsLikeTemp", u.temp(num(h, "feelsLike")));
            out.put("wetBulbTemp", u.temp(num(h, "wetBulb")));
            out.put("peakWindGust", u.speed(num(h, "windGust")));
            out.put("quantityOfIce", u.liquid(num(h, "ice")));
            out.put("quantityOfLiquid", u.liquid(num(h, "liquid")));
            out.put("quantityOfSnow", u.snow(num(h, "snow")));
            out.put("temp", u.temp(num(h, "temp")));
            out.put("windDirection", tf(Json.str(h, "windDirection"), ""));
            out.put("windSpeed", u.speed(num(h, "windSpeed")));
            out.put("displayValidDateTime", displayTime(st));
            out.put("isWetBulbGlobeMeasurement", h.get("isWetBulbGlobeMeasurement"));
            out.put("isInDaytime", day);
            out.put("latitude", Json.str(st, "latitude"));
            out.put("longitude", Json.str(st, "longitude"));
            out.put("validDateTime", ISO.format(Instant.ofEpochMilli(t)));
            out.put("wxConditionCode", Json.str(h, "wx"));
            out.put("wxConditionSymbol", symbol(Json.str(h, "wx"), day));
            if ("true".equalsIgnoreCase(String.valueOf(UsersArea.editionParameters(req.account()).get("isTransportationEdition")))) {
                out.put("roadForecastRecommended", road(h, u));
            }
            hours.add(out);
        }
        Map<String, Object> station = new LinkedHashMap<>();
        station.put("GMTOffset", zone.getRules().getOffset(Instant.ofEpochMilli(now)).getTotalSeconds() / 3600);
        station.put("cityName", Json.str(st, "cityName"));
        station.put("displayName", Json.str(st, "displayName"));
        station.put("elevation", st.get("elevation"));
        station.put("latitude", st.get("latitude"));
        station.put("longitude", st.get("longitude"));
        station.put("observedAt", Json.str(st, "stationPlaceName"));
        station.put("observesDaylightSaving", !zone.getRules().isFixedOffset());
        station.put("stationId", Json.str(st, "stationId"));
        station.put("stationPlaceName", Json.str(st, "stationPlaceName"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("station", station);
        out.put("forecastHours", hours);
        return out;
    }

    /** The pavement part of an hour (forecast/RoadForecast). */
    private static Map<String, Object> road(Map<String, Object> h, Units u) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("roadTemp", u.temp(num(h, "roadTemp")));
        r.put("bridgeTemp", u.temp(num(h, "bridgeTemp")));
        r.put("roadFrostProbability", tf(fmt(num(h, "roadFrost"), 0), "%"));
        r.put("bridgeFrostProbability", tf(fmt(num(h, "bridgeFrost"), 0), "%"));
        r.put("roadWaterPhaseDesc", Json.str(h, "roadPhase"));
        r.put("snowDepthOnRoad", u.snow(num(h, "snowDepth")));
        String treatment = Json.str(h, "treatment");
        r.put("treatmentRecommendationIcon", treatment);
        Map<String, Object> t = Json.obj(Json.obj(data(), "treatments"), treatment);
        if (!t.isEmpty()) {
            r.put("treatmentRecommendationDesc", Json.str(t, "desc"));
            r.put("treatmentRecommendationColor", color(Json.str(t, "color")));
        }
        return r;
    }

    static Object daily(Request req, Map<String, Object> st, Units u, long now) {
        ZoneId zone = ZoneId.of(Json.str(st, "timeZoneId"));
        LocalDate today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
        List<Object> days = new ArrayList<>();
        List<Object> data = Json.list(st, "daily");
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> d = map(data.get(i));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("POP", tf(fmt(num(d, "pop"), 0), "%"));
            out.put("avgWindSpeed", u.speed(num(d, "windSpeed")));
            out.put("dailyWindDirection", Json.str(d, "windDirection"));
            out.put("dailyWindGust", u.speed(num(d, "windGust")));
            out.put("lowTemp", u.temp(num(d, "low")));
            out.put("highTemp", u.temp(num(d, "high")));
            out.put("feelsLikeLowTemp", u.temp(num(d, "feelsLikeLow")));
            out.put("feelsLikeHighTemp", u.temp(num(d, "feelsLikeHigh")));
            out.put("lowWetBulb", u.temp(num(d, "wetBulbLow")));
            out.put("highWetBulb", u.temp(num(d, "wetBulbHigh")));
            out.put("quantityOfIce", u.liquid(num(d, "ice")));
            out.put("quantityOfLiquid", u.liquid(num(d, "liquid")));
            out.put("quantityOfSnow", u.snow(num(d, "snow")));
            out.put("wxConditionCode", Json.str(d, "wx"));
            out.put("wxConditionCodeKey", "wx." + Json.str(d, "wx"));
            out.put("wxConditionSymbol", symbol(Json.str(d, "wx"), true));
            out.put("latitude", Json.str(st, "latitude"));
            out.put("longitude", Json.str(st, "longitude"));
            // Noon UTC of the station's local date: the same date in UTC and in the station's zone.
            out.put("validDateTime", ISO.format(today.plusDays(i).atTime(12, 0).toInstant(ZoneOffset.UTC)));
            out.put("highIsWetBulbGlobeMeasurement", d.get("isWetBulbGlobeMeasurement"));
            out.put("displayValidDateTime", displayTime(st));
            days.add(out);
        }
        return days;
    }

    static Object bulletins(Request req, Map<String, Object> st, Units u, long now) {
        Map<String, Object> b = Json.obj(st, "bulletins");
        LocalDate today = Instant.ofEpochMilli(now).atZone(ZoneId.of(Json.str(st, "timeZoneId"))).toLocalDate();
        List<Object> reports = new ArrayList<>();
        for (Object o : Json.list(b, "reports")) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("regionImpact", Json.str(o, "regionImpact"));
            r.put("summaryText", Json.str(o, "summaryText"));
            r.put("reportText", Json.str(o, "reportText"));
            r.put("warningDay", today.plusDays((long) num(o, "warningDay")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
            r.put("bulletinType", ((Number) ((Map<?, ?>) o).get("bulletinType")).intValue());
            r.put("source", Json.str(o, "source"));
            if (!Json.str(o, "color").isEmpty()) r.put("bulletinColor", color(Json.str(o, "color")));
            reports.add(r);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isSupportedForEdition", true);
        out.put("isInCoverageArea", st.get("inCoverage"));
        out.put("attribution", Json.str(b, "attribution"));
        // The header takes the colour of the first (most severe) bulletin, green when there is none.
        out.put("headerColor", reports.isEmpty() ? color("#FF43A047") : ((Map<?, ?>) reports.get(0)).get("bulletinColor"));
        out.put("name", Json.str(b, "name"));
        out.put("bulletins", reports);
        return out;
    }

    /** Strikes within the caller's time period, counted by the caller's warning/caution/advisory ranges. */
    static Object lightning(Request req, Map<String, Object> st, Units u, long now) {
        String user = req.username();
        String[] bands = { "warning", "caution", "advisory" };
        double perMile = "km".equals(Json.str(Json.obj(Json.obj(AlertRuleSetsArea.data(), "lightning"), "units"), "warningRange")) ? 1.609344 : 1;
        double period = AlertRuleSetsArea.number(user, "lightning", "timePeriod");
        int[] counts = new int[3];
        double[] latest = { -1, -1, -1 };
        for (Object s : Json.list(st, "strikes")) {
            double ago = num(s, "minutesAgo");
            if (ago > period) continue;
            double distance = num(s, "miles") * perMile;
            for (int i = 0; i < 3; i++) {
                if (distance <= AlertRuleSetsArea.number(user, "lightning", bands[i] + "Range")) {
                    counts[i]++;
                    if (latest[i] < 0 || ago < latest[i]) latest[i] = ago;
                    break;
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isInCoverageArea", st.get("inCoverage"));
        out.put("advisoryStrikes", counts[2]);
        out.put("cautionStrikes", counts[1]);
        out.put("warningStrikes", counts[0]);
        String[] keys = { "lastWarningStroke_time_ms", "lastCautionStroke_time_ms", "lastAdvisoryStroke_time_ms" };
        for (int i = 0; i < 3; i++) {
            if (counts[i] > 0) out.put(keys[i], String.valueOf(now - (long) (latest[i] * 60000)));
        }
        out.put("status", counts[0] > 0 ? 3 : counts[1] > 0 ? 2 : counts[2] > 0 ? 1 : 0);
        return out;
    }

    /** The station's precipitation: in the area, starting within the caller's lead time, or all clear. */
    static Object precipTimer(Request req, Map<String, Object> st, Units u, long now) {
        Map<String, Object> p = Json.obj(st, "precip");
        double lead = AlertRuleSetsArea.number(req.username(), "precip", "leadTime");
        boolean known = !p.isEmpty();
        double startIn = known ? num(p, "startMinutes") : 0;
        double stopIn = startIn + (known ? num(p, "lengthMinutes") : 0);
        boolean inArea = known && startIn <= 0 && stopIn > 0;
        boolean forecast = known && startIn > 0 && startIn <= lead;
        boolean ending = stopIn <= 180;
        Map<String, Object> o = Json.obj(st, "observation");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("MNGAvailable", flag(p, "MNGAvailable", true));
        out.put("allClear", String.valueOf(!inArea && !forecast));
        out.put("errorCode", inArea || forecast ? "0" : "5");
        out.put("lastUpdate", String.valueOf(now));
        out.put("latitude", req.param("lat"));
        out.put("level", known ? Json.str(p, "level") : "0");
        out.put("longitude", req.param("lon"));
        out.put("precipEnding", (inArea || forecast) && ending);
        out.put("precipEndingOutOfRange", (inArea || forecast) && !ending);
        out.put("precipForecasted", forecast);
        out.put("precipInArea", inArea);
        out.put("resultValid", String.valueOf(flag(p, "resultValid", true)));
        out.put("startTime", String.valueOf(now + (long) (startIn * 60000)));
        out.put("startType", known ? Json.str(p, "type") : "3");
        out.put("status", inArea ? "2" : forecast ? "1" : "0");
        out.put("statusColor", inArea ? "red" : forecast ? "yellow" : "green");
        out.put("statusText", inArea ? "Precipitation in the area" : forecast ? "Precipitation on the way" : "No precipitation expected");
        out.put("steeringWindAvailable", flag(p, "steeringWindAvailable", true));
        out.put("stopTime", String.valueOf(now + (long) (stopIn * 60000)));
        out.put("stopType", known ? Json.str(p, "type") : "3");
        out.put("updateTime", String.valueOf(now));
        out.put("windDirection", Json.str(o, "windDirection"));
        out.put("windSpeed", Json.str(o, "windSpeed"));
        out.put("windTooLight", flag(p, "windTooLight", false));
        out.put("isSupportedForEdition", flag(p, "isSupportedForEdition", true));
        out.put("isInCoverageArea", st.get("inCoverage"));
        return out;
    }

    // Helpers.

    /** A flag of the station's precipitation data, or the given value when the station says nothing. */
    private static boolean flag(Map<String, Object> precip, String key, boolean otherwise) {
        return precip.containsKey(key) ? Boolean.parseBoolean(Json.str(precip, key)) : otherwise;
    }

    /** The caller's display units: English (F, mph, in, mi) unless the saved units are metric. */
    static final class Units {
        final boolean metric;
        final String wind;

        Units(String username) {
            Map<String, Object> s = PreferencesArea.settingsOf(username);
            metric = Json.str(s, "unitsName").startsWith("Metric");
            wind = Json.str(s, "windSpeedDisplayUnit");
        }

        Map<String, Object> temp(double f) {
            return metric ? tf(fmt((f - 32) * 5 / 9, 0), "&deg;C") : tf(fmt(f, 0), "&deg;F");
        }

        Map<String, Object> speed(double mph) {
            if ("kph".equals(wind)) return tf(fmt(mph * 1.609344, 0), "km/h");
            if ("kts".equals(wind)) return tf(fmt(mph * 0.868976, 0), "kts");
            return tf(fmt(mph, 0), "mph");
        }

        Map<String, Object> liquid(double in) {
            return metric ? tf(fmt(in * 25.4, 1), "mm") : tf(fmt(in, 2), "in");
        }

        Map<String, Object> snow(double in) {
            return metric ? tf(fmt(in * 2.54, 1), "cm") : tf(fmt(in, 1), "in");
        }

        Map<String, Object> distance(double mi) {
            return metric ? tf(fmt(mi * 1.609344, 1), "km") : tf(fmt(mi, 1), "mi");
        }
    }

    /** A TransformField {display, value, units}. */
    static Map<String, Object> tf(String value, String units) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("display", value);
        m.put("value", value);
        m.put("units", units);
        return m;
    }

    private static String fmt(double v, int decimals) {
        return decimals == 0 ? String.valueOf(Math.round(v)) : String.format(Locale.US, "%." + decimals + "f", v);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static double num(Object m, String key) {
        return Double.parseDouble(Json.str(m, key));
    }

    private static boolean isDay(long t, ZoneId zone) {
        int hour = Instant.ofEpochMilli(t).atZone(zone).getHour();
        return hour >= 6 && hour < 18;
    }

    private static Map<String, Object> displayTime(Map<String, Object> st) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("timeZoneId", Json.str(st, "timeZoneId"));
        return m;
    }

    /** "partlycloudy_d_1": the icon name for the code, day or night, and the code. */
    private static String symbol(String code, boolean day) {
        List<Object> names = Json.list(Json.obj(data(), "symbols"), code);
        return (names.isEmpty() ? "missing" : names.get(day ? 0 : 1)) + "_" + code;
    }

    /** "#AARRGGBB" -> {alpha, red, green, blue} as numeric strings (utils/IndicatorColor). */
    private static Map<String, Object> color(String hex) {
        long v = Long.parseLong(hex.substring(1), 16);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alpha", String.valueOf((v >> 24) & 0xFF));
        m.put("red", String.valueOf((v >> 16) & 0xFF));
        m.put("green", String.valueOf((v >> 8) & 0xFF));
        m.put("blue", String.valueOf(v & 0xFF));
        return m;
    }
}
