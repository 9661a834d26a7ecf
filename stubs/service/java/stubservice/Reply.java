// Part of the stand-in weather service (see WeatherService): one answer of its HTTP server.
package stubservice;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One answer: status, content type, body and any further headers. */
public final class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the value written as JSON (maps, lists, strings, numbers, booleans). */
    public static Reply json(Object value) { return json(200, value); }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** An error status with a small {"error": message} body (the app reads only the status). */
    public static Reply error(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", message);
        return json(status, m);
    }

    public static Reply bytes(String contentType, byte[] body) { return new Reply(200, contentType, body); }
}
