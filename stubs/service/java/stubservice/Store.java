// Part of the stand-in weather service (see WeatherService): its in-memory state, seeded from
// the files in stubs/service/data.
package stubservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The service's in-memory state, seeded from the files in stubs/service/data.
 *
 * Robolectric loads this package once per sandbox class loader, while the ports (and so the
 * running server) exist once per JVM. So the state is one JVM-wide map kept in the system
 * properties, holding only JDK types (maps, lists, strings ...): every copy of these classes sees
 * the same accounts, tokens, preferences and recorded agreements.
 *
 * An area gets its slice with shared("name", seed): the seed runs on first use and again after
 * reset().
 */
public final class Store {
    private static final String KEY = "stubservice.state";

    private Store() {}

    @SuppressWarnings("unchecked")
    private static Map<String, Object> all() {
        return (Map<String, Object>) System.getProperties().computeIfAbsent(KEY, k -> new ConcurrentHashMap<String, Object>());
    }

    /** The named piece of state, made by seed on first use. */
    @SuppressWarnings("unchecked")
    public static <T> T shared(String name, Supplier<T> seed) {
        return (T) all().computeIfAbsent(name, k -> seed.get());
    }

    /** Drops all state (tokens too); each piece is seeded again from the data files on next use. */
    public static void reset() {
        all().clear();
    }

    /** Parses a file from the data directory (-Dstub.data, default stubs/service/data). */
    public static Object load(String file) {
        String dir = System.getProperty("stub.data", "stubs/service/data");
        Path p = Paths.get(dir, file);
        try {
            return Json.parse(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("stub data file " + p.toAbsolutePath(), e);
        }
    }

    // Accounts (data/accounts.json): read-only after seeding.

    @SuppressWarnings("unchecked")
    public static Map<String, Object> accountData() {
        return shared("accounts", () -> (Map<String, Object>) load("accounts.json"));
    }

    /** The account whose username (case-insensitive) or numeric id is given; null if none. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> account(String usernameOrId) {
        for (Object o : (List<Object>) accountData().get("accounts")) {
            Map<String, Object> a = (Map<String, Object>) o;
            if (Json.str(a, "username").equalsIgnoreCase(usernameOrId) || Json.str(a, "id").equals(usernameOrId)) return a;
        }
        return null;
    }

    // Tokens: token -> {username, dev_id}.

    public static Map<String, Map<String, String>> tokens() {
        return shared("tokens", ConcurrentHashMap::new);
    }
}
