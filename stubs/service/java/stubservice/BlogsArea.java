// Part of the stand-in weather service (see WeatherService): its consultation endpoints,
// forecasters' blogs per region and their comments.
package stubservice;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Consultations: forecasters' blogs per region and their comments (callers:
 * consultation/activity/ConsultationActivity, RegionActivity, NewcommentActivity; parser:
 * consultation/parser/consultationparser). data/blogs.json holds the regions (label, code, blog
 * handle, a centre point; "global" ones are offered to global-edition accounts, the others to the
 * rest) and the blogs with their comments; post times there are relative to the time the state is
 * seeded ("now-5h", "now-2d"). A posted comment is appended to its blog.
 */
public final class BlogsArea implements Area {

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    @Override
    public void register(Router r) {
        r.get("weather/blogRegions", BlogsArea::regions);
        r.get("weather/blogRegions/regionCode", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("regionCode", Json.str(nearest(req), "value"));
            return Reply.json(out);
        });
        r.get("weather/blogs", req -> {
            for (Map<String, Object> region : regionsOf(req)) {
                if (Json.str(region, "value").equals(req.param("region"))) return Reply.json(blogsOf(region));
            }
            return Reply.error(404, "no blog region " + req.param("region"));
        });
        r.get("weather/blogs/latlon", req -> Reply.json(blogsOf(nearest(req))));
        r.post("weather/blogs", BlogsArea::comment);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> state() {
        return Store.shared("blogs", () -> {
            Map<String, Object> data = (Map<String, Object>) Store.load("blogs.json");
            long now = System.currentTimeMillis();
            List<Object> blogs = new CopyOnWriteArrayList<>();
            for (Object o : Json.list(data, "blogs")) {
                Map<String, Object> blog = (Map<String, Object>) o;
                blog.put("publishTime", at(Json.str(blog, "publishTime"), now));
                List<Object> comments = new CopyOnWriteArrayList<>();
                for (Object c : Json.list(blog, "comments")) {
                    Map<String, Object> comment = (Map<String, Object>) c;
                    comment.put("postTime", at(Json.str(comment, "postTime"), now));
                    comments.add(comment);
                }
                blog.put("comments", comments);
                blogs.add(blog);
            }
            data.put("blogs", blogs);
            return data;
        });
    }

    /** The regions offered to the caller: the global ones to a global-edition account, else the others. */
    static List<Map<String, Object>> regionsOf(Request req) {
        boolean global = isGlobal(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(state(), "regions")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> region = (Map<String, Object>) o;
            if (Boolean.TRUE.equals(region.get("global")) == global) out.add(region);
        }
        return out;
    }

    static boolean isGlobal(Request req) {
        return "true".equals(Json.str(Json.obj(Json.obj(req.account(), "edition"), "parameters"), "isGlobalEdition"));
    }

    /** {"regions": [{label, value}], "isGlobal"}. */
    static Reply regions(Request req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> region : regionsOf(req)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("label", Json.str(region, "label"));
            m.put("value", Json.str(region, "value"));
            list.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("regions", list);
        out.put("isGlobal", isGlobal(req));
        return Reply.json(out);
    }

    /** Of the caller's regions, the one whose centre is nearest the lat/lon parameters. */
    static Map<String, Object> nearest(Request req) {
        double lat = Double.parseDouble(req.param("lat"));
        double lon = Double.parseDouble(req.param("lon"));
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> region : regionsOf(req)) {
            double dLat = Double.parseDouble(Json.str(region, "latitude")) - lat;
            double dLon = (Double.parseDouble(Json.str(region, "longitude")) - lon) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestD) { bestD = d; best = region; }
        }
        return best;
    }

    /** {"handle", "blog": [{id, title, author, publishTime, summary, text, comments: [...]}]} of one region. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> blogsOf(Map<String, Object> region) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.list(state(), "blogs")) {
            Map<String, Object> blog = (Map<String, Object>) o;
            if (!Json.str(blog, "region").equals(Json.str(region, "value"))) continue;
            Map<String, Object> b = new LinkedHashMap<>();
            for (String k : new String[] { "id", "title", "author", "summary", "text" }) b.put(k, Json.str(blog, k));
            b.put("publishTime", ISO.format(Instant.ofEpochMilli((Long) blog.get("publishTime"))));
            List<Object> comments = new ArrayList<>();
            for (Object c : Json.list(blog, "comments")) {
                Map<String, Object> comment = (Map<String, Object>) c;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Json.str(comment, "id"));
                m.put("blogEntryId", Json.str(blog, "id"));
                m.put("blogEntryTitle", Json.str(blog, "title"));
                m.put("blogName", Json.str(region, "handle"));
                m.put("name", Json.str(comment, "name"));
                m.put("postTime", ISO.format(Instant.ofEpochMilli((Long) comment.get("postTime"))));
                m.put("content", Json.str(comment, "content"));
                comments.add(m);
            }
            b.put("comments", comments);
            list.add(b);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("handle", Json.str(region, "handle"));
        out.put("blog", list);
        return out;
    }

    /** Form handle, entryid, comment, locale: the comment is appended to that blog of that handle. */
    @SuppressWarnings("unchecked")
    static Reply comment(Request req) {
        String text = req.param("comment");
        if (text == null || text.trim().isEmpty()) return Reply.error(400, "comment missing");
        Map<String, Object> blog = null;
        for (Map<String, Object> region : regionsOf(req)) {
            if (!Json.str(region, "handle").equals(req.param("handle"))) continue;
            for (Object o : Json.list(state(), "blogs")) {
                Map<String, Object> b = (Map<String, Object>) o;
                if (Json.str(b, "id").equals(req.param("entryid")) && Json.str(b, "region").equals(Json.str(region, "value"))) blog = b;
            }
        }
        if (blog == null) return Reply.error(404, "no blog entry " + req.param("entryid") + " in " + req.param("handle"));
        List<Object> blogs = Json.list(state(), "blogs");
        Map<String, Object> comment = new LinkedHashMap<>();
        synchronized (blogs) {
            long id = 0;
            for (Object b : blogs) {
                for (Object c : Json.list(b, "comments")) id = Math.max(id, Long.parseLong(Json.str(c, "id")));
            }
            comment.put("id", String.valueOf(id + 1));
            comment.put("name", req.username());
            comment.put("postTime", System.currentTimeMillis());
            comment.put("content", text);
            Json.list(blog, "comments").add(comment);
        }
        Map<String, Object> out = new LinkedHashMap<>(comment);
        out.put("blogEntryId", Json.str(blog, "id"));
        out.put("postTime", ISO.format(Instant.ofEpochMilli((Long) comment.get("postTime"))));
        return Reply.json(out);
    }

    /** "now", "now-5h", "now+2d", "now-30m" -> epoch milliseconds from now. */
    private static Long at(String v, long now) {
        if (v.length() <= 3) return now;
        long n = Long.parseLong(v.substring(3, v.length() - 1));
        char unit = v.charAt(v.length() - 1);
        return now + n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
    }
}
