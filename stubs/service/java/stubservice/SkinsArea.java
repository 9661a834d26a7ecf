// Part of the stand-in weather service (see WeatherService): its skin endpoint, each
// account's colours and logo.
package stubservice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The account's skin (caller: LoginScreenActivity, which stores it raw; read by the app's
 * security/SkinDefinition). Colours come from the account's "skin" in data/accounts.json; the
 * logo is a PNG made here: a plain rectangle in the skin's "logoColor" (stand-in only key).
 * The {user} segment is the username the app signed in with (or the numeric user id); it has to
 * be the caller's own account.
 */
public final class SkinsArea implements Area {

    static final String[] COLOURS = {
        "navBarColor", "navBarTitleColor", "navBarItemColor", "tabBarSelectedColor", "buttonColor", "iconColor",
    };

    @Override
    public void register(Router r) {
        r.get("mobile/users/{user}/skins", SkinsArea::skin);
    }

    static Reply skin(Request req) throws IOException {
        Map<String, Object> target = Store.account(req.var("user"));
        if (target == null) return Reply.error(404, "no user " + req.var("user"));
        if (!Json.str(target, "username").equals(req.username())) return Reply.error(403, "not your skin");
        Map<String, Object> skin = Json.obj(target, "skin");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String c : COLOURS) out.put(c, Json.str(skin, c));
        out.put("logoImage", Base64.getEncoder().encodeToString(png(120, 40, argb(Json.str(skin, "logoColor")))));
        return Reply.json(out);
    }

    /** "#AARRGGBB" or "#RRGGBB" -> ARGB. */
    static int argb(String c) {
        String h = c.startsWith("#") ? c.substring(1) : c;
        long v = Long.parseLong(h, 16);
        return (int) (h.length() == 6 ? 0xFF000000L | v : v);
    }

    /** A width x height PNG (8-bit RGBA) filled with one colour. */
    static byte[] png(int width, int height, int argb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 4 * width]; // filter byte 0, then RGBA
            for (int x = 0; x < width; x++) {
                row[1 + 4 * x] = (byte) (argb >> 16);
                row[2 + 4 * x] = (byte) (argb >> 8);
                row[3 + 4 * x] = (byte) argb;
                row[4 + 4 * x] = (byte) (argb >>> 24);
            }
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] { 8, 6, 0, 0, 0 }); // depth 8, RGBA, deflate, no filter, no interlace

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
