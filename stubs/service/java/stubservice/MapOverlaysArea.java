// Part of the stand-in weather service (see WeatherService): its map-layer servlets, layer
// images and animation timelines (the real renderer is not rebuilt).
package stubservice;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The map servlets (callers: map/layers/MapUtil.getLayerURL with map/layers/ImageDecoder, and
 * map/AnimationManager; parser of the timeline: map/AnimationTimeline). Layers are those of
 * data/mapdefinition.json (LayersArea.definition()).
 *
 *   GET servlet/GetGroundOverlay      layerName, xExtent, yExtent -> a PNG of that size
 *       filled with a colour worked out from the layer name (the real renderer is not rebuilt),
 *       and the layer's time in the header Set-Cookie as "timestamp:<epoch ms>," (read by
 *       MapUtil.getTimestamp): its latest frame by its animationInterval, as the timeline lays
 *       frames out. 404 for a layer not in the definition.
 *   GET servlet/GetAnimationTimeline  layerName (repeated) -> [{symbolicName, batchTS,
 *       animInterval, animationFrames}] per known animateable layer: animationLength /
 *       animationInterval frames (minutes, epoch ms) from the current time, ending now for
 *       observed layers and starting now for FORECAST ones.
 */
public final class MapOverlaysArea implements Area {

    private static final long MINUTE = 60_000L;

    @Override
    public void register(Router r) {
        r.get("servlet/GetGroundOverlay", MapOverlaysArea::groundOverlay);
        r.get("servlet/GetAnimationTimeline", MapOverlaysArea::timeline);
    }

    /** The layer entry (with its "definition") whose symbolic name is given; null if none. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> layer(String symbolicName) {
        for (Object o : Json.list(LayersArea.definition(), "mapLayers")) {
            Map<String, Object> layer = (Map<String, Object>) o;
            if (Json.str(Json.obj(layer, "definition"), "symbolicName").equals(symbolicName)) return layer;
        }
        return null;
    }

    static Reply groundOverlay(Request req) throws Exception {
        String name = req.param("layerName");
        Map<String, Object> layer = name == null ? null : layer(name);
        if (layer == null) return Reply.error(404, "no such layer: " + name);
        BufferedImage image = new BufferedImage(extent(req.param("xExtent")), extent(req.param("yExtent")),
                BufferedImage.TYPE_INT_ARGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.8f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Reply reply = Reply.bytes("image/png", png.toByteArray());
        long time = floor(System.currentTimeMillis(), minutes(layer, "animationInterval", 10));
        reply.headers.put("Set-Cookie", "timestamp:" + time + ",");
        return reply;
    }

    static Reply timeline(Request req) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String name : req.query.getOrDefault("layerName", new ArrayList<>())) {
            Map<String, Object> layer = layer(name);
            if (layer == null || !Boolean.parseBoolean(Json.str(layer, "isAnimateable"))) continue;
            long interval = minutes(layer, "animationInterval", 10);
            long count = Math.max(1, minutes(layer, "animationLength", 60) / interval);
            long latest = floor(now, interval);
            boolean forecast = "FORECAST".equals(Json.str(Json.obj(layer, "definition"), "timestampType"));
            long first = forecast ? latest : latest - (count - 1) * interval * MINUTE;
            List<Object> frames = new ArrayList<>();
            for (long i = 0; i < count; i++) frames.add(first + i * interval * MINUTE);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("symbolicName", name);
            t.put("batchTS", latest);
            t.put("animInterval", interval);
            t.put("animationFrames", frames);
            out.add(t);
        }
        return Reply.json(out);
    }

    /** A pixel extent from the request: 256 when absent or not positive, at most 2048. */
    private static int extent(String value) {
        int n;
        try {
            n = (int) Double.parseDouble(value);
        } catch (Exception e) {
            n = 0;
        }
        return n <= 0 ? 256 : Math.min(n, 2048);
    }

    private static long minutes(Map<String, Object> m, String key, long otherwise) {
        try {
            long n = Long.parseLong(Json.str(m, key));
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long floor(long millis, long minutes) {
        return millis - millis % (minutes * MINUTE);
    }
}
