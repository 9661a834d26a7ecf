// Part of the stand-in weather service (see WeatherService): its saved-locations endpoints.
package stubservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Saved locations per account, seeded from data/locations.json (callers: LocationsListActivity
 * for the list, LocationsAddActivity for a new one, AddedLocationsAdapter for a delete; parser:
 * location/parser/Parser). Each location's address {city, stateCode} is that of the nearest
 * place in data/places.json (see GeocodeArea), empty when none is near.
 *   GET    locations       the caller's locations, a JSON array of {id, name, latitude, longitude, address}
 *                          (the app's locationType=all asks for every type; all saved ones are of one type)
 *   POST   locations       headers lat, lon, name -> stored; answers the new location; 400 if one is unusable
 *   DELETE locations/{id}  {"success": true} when the location was the caller's and is gone, else false
 */
public final class LocationsArea implements Area {

    @Override
    public void register(Router r) {
        r.get("locations", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : locationsOf(req.username())) out.add(answer(l));
            return Reply.json(out);
        });
        r.post("locations", LocationsArea::create);
        r.delete("locations/{id}", req -> {
            boolean gone = locationsOf(req.username()).removeIf(l -> Json.str(l, "id").equals(req.var("id")));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("success", gone);
            return Reply.json(out);
        });
    }

    static Reply create(Request req) {
        String name = req.header("name");
        double lat, lon;
        try {
            lat = Double.parseDouble(req.header("lat"));
            lon = Double.parseDouble(req.header("lon"));
        } catch (RuntimeException e) {
            return Reply.error(400, "lat and lon headers must be numbers");
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return Reply.error(400, "lat or lon out of range");
        if (name == null || name.trim().isEmpty()) return Reply.error(400, "name header missing");
        Map<String, Object> l = new LinkedHashMap<>();
        synchronized (LocationsArea.class) {
            long id = 3000;
            for (List<Map<String, Object>> list : all().values()) {
                for (Map<String, Object> x : list) id = Math.max(id, Long.parseLong(Json.str(x, "id")));
            }
            l.put("id", String.valueOf(id + 1));
            l.put("name", name.trim());
            l.put("latitude", req.header("lat").trim());
            l.put("longitude", req.header("lon").trim());
            locationsOf(req.username()).add(l);
        }
        return Reply.json(answer(l));
    }

    /** A stored location as the app reads it. */
    private static Map<String, Object> answer(Map<String, Object> l) {
        Map<String, Object> out = new LinkedHashMap<>(l);
        Object place = GeocodeArea.nearest(Double.parseDouble(Json.str(l, "latitude")), Double.parseDouble(Json.str(l, "longitude")));
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("city", place == null ? "" : Json.str(place, "locality"));
        address.put("stateCode", place == null ? "" : Json.str(place, "stateCode"));
        out.put("address", address);
        return out;
    }

    static List<Map<String, Object>> locationsOf(String username) {
        return all().computeIfAbsent(username.toLowerCase(), u -> new CopyOnWriteArrayList<>());
    }

    /** username (lower case) -> saved locations. */
    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, Object>>> all() {
        return Store.shared("locations", () -> {
            Map<String, List<Map<String, Object>>> m = new ConcurrentHashMap<>();
            ((Map<String, Object>) Store.load("locations.json")).forEach((user, list) -> {
                List<Map<String, Object>> l = new CopyOnWriteArrayList<>();
                for (Object o : (List<Object>) list) l.add((Map<String, Object>) o);
                m.put(user.toLowerCase(), l);
            });
            return m;
        });
    }
}
