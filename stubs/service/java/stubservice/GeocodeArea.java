// Part of the stand-in weather service (see WeatherService): stands in for Google's Geocoding
// web service, from the places in data/places.json.
package stubservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Geocoding web service at https://maps.googleapis.com/maps/api/geocode/json
 * (callers: location/AsyncGeocode with address=..., location/AsyncReverseGeocode with
 * latlng=lat,lng; parser: location/GeocodeParser). It needs no token, as Google's needs none of
 * the app's. Answers come from the places in data/places.json, in Google's JSON shape:
 *   address: every place whose formatted address and state name hold all the words of the text;
 *   latlng:  the nearest place within NEAREST_KM;
 * status ZERO_RESULTS when nothing fits, INVALID_REQUEST without either parameter.
 */
public final class GeocodeArea implements Area {

    /** A reverse lookup farther than this from every place finds nothing. */
    static final double NEAREST_KM = 60;

    @Override
    public void register(Router r) {
        r.open("GET", "maps/api/geocode/json", GeocodeArea::geocode);
    }

    @SuppressWarnings("unchecked")
    static List<Object> places() {
        return Store.shared("places", () -> (List<Object>) Store.load("places.json"));
    }

    static Reply geocode(Request req) {
        String address = req.param("address");
        String latlng = req.param("latlng");
        List<Object> results = new ArrayList<>();
        String status;
        if (address != null && !address.trim().isEmpty()) {
            // A place matches only when every word of the text appears whole in its formatted
            // address or state name, so a misspelt or extra word gives ZERO_RESULTS, unlike
            // Google, which matches loosely and can flag a partial match.
            for (Object p : named(address)) results.add(result(p));
            status = results.isEmpty() ? "ZERO_RESULTS" : "OK";
        } else if (latlng != null && latlng.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
            String[] ll = latlng.split(",");
            // At most one result comes back, where Google can return several for one latlng, from
            // street address up to country.
            Object p = nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
            if (p != null) results.add(result(p));
            status = results.isEmpty() ? "ZERO_RESULTS" : "OK";
        } else {
            status = "INVALID_REQUEST";
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("results", results);
        out.put("status", status);
        return Reply.json(out);
    }

    /** Every place whose formatted address and state name hold all the words of the text. */
    public static List<Object> named(String text) {
        List<Object> found = new ArrayList<>();
        List<String> words = words(text);
        for (Object p : places()) {
            if (words(Json.str(p, "formatted") + " " + Json.str(p, "state")).containsAll(words)) found.add(p);
        }
        return found;
    }

    /** The place nearest to lat/lon within NEAREST_KM, or null. */
    public static Object nearest(double lat, double lon) {
        Object best = null;
        double bestKm = NEAREST_KM;
        for (Object p : places()) {
            double km = km(lat, lon, ((Number) ((Map<?, ?>) p).get("lat")).doubleValue(),
                    ((Number) ((Map<?, ?>) p).get("lng")).doubleValue());
            if (km <= bestKm) { best = p; bestKm = km; }
        }
        return best;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        out.removeIf(String::isEmpty);
        return out;
    }

    /** One place as a Google geocoding result. */
    private static Map<String, Object> result(Object p) {
        List<Object> components = new ArrayList<>();
        components.add(component(Json.str(p, "locality"), Json.str(p, "locality"), "locality", "political"));
        components.add(component(Json.str(p, "state"), Json.str(p, "stateCode"), "administrative_area_level_1", "political"));
        components.add(component(Json.str(p, "country"), Json.str(p, "countryCode"), "country", "political"));
        components.add(component(Json.str(p, "postalCode"), Json.str(p, "postalCode"), "postal_code"));
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", ((Map<?, ?>) p).get("lat"));
        location.put("lng", ((Map<?, ?>) p).get("lng"));
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("location", location);
        // Always APPROXIMATE here; Google also reports ROOFTOP, RANGE_INTERPOLATED or
        // GEOMETRIC_CENTER depending on the match.
        geometry.put("location_type", "APPROXIMATE");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("address_components", components);
        r.put("formatted_address", Json.str(p, "formatted"));
        r.put("geometry", geometry);
        // These results have no place_id or viewport, which Google's results carry, and their
        // types are always locality and political.
        r.put("types", Arrays.asList("locality", "political"));
        return r;
    }

    private static Map<String, Object> component(String longName, String shortName, String... types) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("long_name", longName);
        c.put("short_name", shortName);
        c.put("types", Arrays.asList((Object[]) types));
        return c;
    }
}
