// Part of the stand-in weather service (see WeatherService): its sign-in, user and
// usage-agreement endpoints.
package stubservice;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in, the current user, and the usage agreement (callers: authentication/Authenticate,
 * home/activity/LoginScreenActivity, WeatherApplication.setAggrement; parser: user/User and
 * security/Account, Edition, Role).
 */
public final class UsersArea implements Area {

    @Override
    public void register(Router r) {
        // The app may send a stale token here; authenticate never needs one.
        r.open("GET", "users/authenticate", UsersArea::authenticate);
        r.get("users", UsersArea::user);
        r.post("users/agreement", UsersArea::agreement);
    }

    /** Headers username, password, dev_id -> {"token": fresh token}; wrong or missing -> 401. */
    static Reply authenticate(Request req) {
        String username = req.header("username");
        String password = req.header("password");
        Map<String, Object> a = username == null ? null : Store.account(username.trim());
        if (a == null || !Json.str(a, "username").equalsIgnoreCase(username.trim())
                || !Json.str(a, "password").equals(password)) {
            return Reply.error(401, "wrong username or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> session = new LinkedHashMap<>();
        session.put("username", Json.str(a, "username"));
        session.put("dev_id", req.header("dev_id") == null ? "" : req.header("dev_id"));
        Store.tokens().put(token, session);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("token", token);
        return Reply.json(out);
    }

    /** The caller's user, in the shape user/User(String) reads. */
    static Reply user(Request req) {
        Map<String, Object> a = req.account();
        Map<String, Object> acc = Json.obj(a, "account");
        List<Object> accountRoles = roles(Json.list(acc, "roles"));

        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", acc.get("id"));
        account.put("name", Json.str(acc, "name"));
        account.put("status", Json.str(acc, "status"));
        account.put("roles", accountRoles);

        Map<String, Object> edition = new LinkedHashMap<>();
        edition.put("symbolicName", Json.str(Json.obj(a, "edition"), "symbolicName"));
        StringBuilder params = new StringBuilder();
        editionParameters(a).forEach((k, v) -> params.append(params.length() > 0 ? "&" : "").append(k).append('=').append(v));
        edition.put("parameters", params.toString());

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", a.get("id"));
        out.put("account", account);
        out.put("accountAdmin", Boolean.TRUE.equals(a.get("accountAdmin")));
        out.put("accountRoles", accountRoles);
        out.put("active", !Boolean.FALSE.equals(a.get("active")));
        out.put("edition", edition);
        out.put("roles", roles(Json.list(a, "roles")));
        out.put("readOnly", Boolean.TRUE.equals(a.get("readOnly")));
        return Reply.json(out);
    }

    /** Form locale, agree, dev_id: recorded for the caller. */
    static Reply agreement(Request req) {
        String agree = req.param("agree");
        if (agree == null || agree.isEmpty()) return Reply.error(400, "agree missing");
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("username", req.username());
        rec.put("agree", agree);
        rec.put("locale", req.param("locale") == null ? "" : req.param("locale"));
        rec.put("dev_id", req.param("dev_id") == null ? "" : req.param("dev_id"));
        rec.put("time", Instant.now().toString());
        agreements().add(rec);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", true);
        out.put("agreed", "yes".equalsIgnoreCase(agree));
        return Reply.json(out);
    }

    static List<Map<String, String>> agreements() {
        return Store.shared("agreements", CopyOnWriteArrayList::new);
    }

    /** The account's edition parameters, e.g. smartMobileMapDef, isTransportationEdition. */
    static Map<String, Object> editionParameters(Map<String, Object> account) {
        return Json.obj(Json.obj(account, "edition"), "parameters");
    }

    /** The user's role names, e.g. "wx-addon-smartmobile". */
    static List<String> roleNames(Map<String, Object> account) {
        List<String> out = new ArrayList<>();
        for (Object o : Json.list(account, "roles")) out.add(o.toString());
        return out;
    }

    /** Role names -> role objects {category, description, enabled, id, name, priority, status}. */
    private static List<Object> roles(List<Object> names) {
        Map<String, Object> catalog = Json.obj(Store.accountData(), "roles");
        List<Object> out = new ArrayList<>();
        for (Object n : names) {
            Map<String, Object> c = Json.obj(catalog, n.toString());
            Map<String, Object> role = new LinkedHashMap<>();
            role.put("category", c.getOrDefault("category", 0L));
            role.put("description", Json.str(c, "description"));
            role.put("enabled", true);
            role.put("id", c.getOrDefault("id", 0L));
            role.put("name", n.toString());
            role.put("priority", c.getOrDefault("priority", 0L));
            role.put("status", "ACTIVE");
            out.add(role);
        }
        return out;
    }
}
