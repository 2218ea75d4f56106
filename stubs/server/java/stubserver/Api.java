// Stand-in for the app's backend, written for this project: the endpoints under
// service-host.example/api/ that api/ShamraApi.java and requests/VideoApi.java call.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.pub;
import static stubserver.Store.pubAll;
import static stubserver.Store.str;

/**
 * Routes "METHOD path" (path after /api/, with {name} parts) to a handler. A handler returns a
 * JsonElement, a String (sent as a JSON string, which is how the app's Observable&lt;String&gt;
 * calls read a reply), a List of items or a Reply. Wrong requests get 400, missing or wrong
 * credentials 401, a user acting on another user's thing 403, unknown things 404.
 */
final class Api {

    interface Handler {
        Object handle(StubServer.Req r);
    }

    private static final class Route {
        final String method, path;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{([a-zA-Z_]+)\\}").matcher(path);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(re.toString());
        }
    }

    final Store store;
    final Accounts accounts;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
        accountRoutes();
        new Content(this).routes();
        new Places(this).routes();
        new People(this).routes();
    }

    /** Adds a route; routes with more fixed text come first, so "comments/{id}/replays" wins over "comments/{type}/{typeId}". */
    void route(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
        routes.sort((a, b) -> Integer.compare(fixed(b), fixed(a)));
    }

    private static int fixed(Route r) {
        return r.path.replaceAll("\\{[a-zA-Z_]+\\}", "").length();
    }

    StubServer.Reply handle(StubServer.Req r) {
        String path = r.path.substring("/api/".length());
        if (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method) && !(route.method.equals("GET") && r.method.equals("HEAD"))) continue;
            for (int i = 0; i < route.names.size(); i++) {
                r.pathParams.put(route.names.get(i), StubServer.decode(m.group(i + 1)));
            }
            Object out = route.handler.handle(r);
            if (out instanceof StubServer.Reply) return (StubServer.Reply) out;
            if (out instanceof String) return StubServer.Reply.json(new JsonPrimitive((String) out));
            if (out instanceof List) {
                JsonArray a = new JsonArray();
                for (Object o : (List<?>) out) a.add(o instanceof JsonObject ? pub((JsonObject) o) : (JsonElement) o);
                return StubServer.Reply.json(a);
            }
            return StubServer.Reply.json(out instanceof JsonElement ? pub((JsonElement) out) : out);
        }
        if (pathKnown) throw new StubServer.HttpError(405, r.method + " is not allowed on " + path);
        throw new StubServer.HttpError(404, "no endpoint " + path);
    }

    // ---------------------------------------------------------------- shared helpers

    /** The first value, anywhere in a nested body, whose key (ignoring case and '_') is one of names. */
    static JsonElement deep(JsonElement e, String... names) {
        if (e == null || !e.isJsonObject()) return null;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            String k = en.getKey().replace("_", "").toLowerCase(Locale.ROOT);
            for (String n : names) {
                if (k.equals(n.replace("_", "").toLowerCase(Locale.ROOT)) && !en.getValue().isJsonNull()) return en.getValue();
            }
        }
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement found = deep(en.getValue(), names);
            if (found != null) return found;
        }
        return null;
    }

    static String deepStr(JsonElement e, String... names) {
        JsonElement v = deep(e, names);
        if (v == null) return null;
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static String need(String v, String what) {
        if (v == null || v.trim().isEmpty()) throw new StubServer.HttpError(400, what + " is required");
        return v.trim();
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new java.util.Date());
    }

    /** A SearchResult-shaped page: result, count, page, pageCount, logId, src, correction. */
    JsonObject searchPage(List<JsonObject> items, int page, int size, String src) {
        JsonObject o = new JsonObject();
        o.add("result", pubAll(Store.page(items, page, size)));
        o.addProperty("count", items.size());
        o.addProperty("page", Math.max(1, page));
        o.addProperty("pageCount", Store.pageCount(items.size(), size));
        o.addProperty("logId", store.nextId());
        o.addProperty("src", src);
        o.add("correction", com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    // ---------------------------------------------------------------- start and account

    private static final String[][] LISTS = {
            {"user/cities", "cities"}, {"category", "categories"}, {"placestypes", "place_categories"},
            {"places/entities", "place_types"}, {"academiatypes", "academia_types"}, {"vedio/types", "video_types"},
            {"academiapublishers", "academia_publishers"}, {"academiafields", "academia_fields"}
    };

    private void accountRoutes() {
        for (final String[] l : LISTS) {
            route("GET", l[0], r -> updateList(l[1], r.q("lastUpdate", "")));
        }

        route("GET", "three/ads/s", r -> {
            List<JsonObject> ads = store.find("ads", a -> !"0".equals(str(a, "_active", "1")));
            ads.sort(Store.byNum("score").reversed());
            ads = Store.page(ads, 1, 3);
            for (JsonObject a : ads) a.addProperty("_appears", num(a, "_appears") + 1);
            return obj("list", pubAll(ads), "src", "uploads/ads/");
        });

        route("GET", "users/{user}/salt.json", r -> {
            JsonObject u = accounts.find(r.p("user"));
            if (u == null) throw new StubServer.HttpError(404, "no such user");
            return obj("salt", str(u, "salt"));
        });

        route("GET", "login/info", r -> {
            JsonObject u = accounts.required(r);
            String deviceId = r.q("deviceId", null);
            JsonObject device = store.byId("devices", deviceId);
            if (device != null) device.addProperty("_user", str(u, "username"));
            if (r.query.containsKey("ver")) u.addProperty("_ver", r.q("ver", ""));
            return userView(u);
        });

        route("POST", "devices", r -> {
            JsonObject b = r.body();
            String uuid = need(str(b, "uuid"), "uuid");
            JsonObject user = accounts.optional(r);
            JsonObject d = store.first("devices", o -> uuid.equals(str(o, "uuid")));
            if (d == null) d = store.add("devices", obj("uuid", uuid, "_active", "1"));
            d.addProperty("token", str(b, "token"));
            if (user != null) d.addProperty("_user", str(user, "username"));
            return obj("DeviceId", d.get("id").getAsLong());
        });

        route("POST", "devices/activates", r -> {
            JsonObject u = accounts.required(r);
            String a = str(r.body(), "activate");
            if (!"1".equals(a) && !"0".equals(a)) throw new StubServer.HttpError(400, "activate must be 1 or 0");
            u.addProperty("notification", a);
            for (JsonObject d : store.find("devices", o -> str(u, "username").equals(str(o, "_user")))) {
                d.addProperty("_active", a);
            }
            return "success";
        });

        route("POST", "users/{field}/checks", r -> {
            String field = r.p("field");
            if (!field.equals("username") && !field.equals("email")) throw new StubServer.HttpError(400, "unknown field " + field);
            String value = need(deepStr(r.body(), field), field);
            String problem = field.equals("username") ? usernameProblem(value) : emailProblem(value);
            return problem == null ? "OK" : problem;
        });

        route("POST", "users", r -> register(r.body()));

        route("POST", "resetPassword", r -> {
            String name = need(str(r.body(), "username"), "username");
            JsonObject u = accounts.find(name);
            if (u == null) return obj("success", "false", "message", "No account has this username or e-mail.");
            if (str(u, "email") == null) return obj("success", "false", "message", "This account has no e-mail address.");
            store.add("password_resets", obj("_user", str(u, "username"), "token", Accounts.newKey(), "time", now()));
            return obj("success", "true", "message", "A reset link was sent to " + maskEmail(str(u, "email")) + ".");
        });

        route("POST", "changes/passwords", r -> {
            JsonObject u = accounts.required(r);
            JsonElement form = deep(r.body(), "fos_user_change_password_form");
            if (form == null || !form.isJsonObject()) throw new StubServer.HttpError(400, "fos_user_change_password_form is required");
            JsonObject f = form.getAsJsonObject();
            if (str(u, "_hash") != null && !accounts.checkPassword(u, str(f, "current_password"))) {
                throw new StubServer.HttpError(400, "the current password is wrong");
            }
            JsonElement nw = f.get("new");
            if (nw == null || !nw.isJsonObject()) throw new StubServer.HttpError(400, "new.first and new.second are required");
            String first = str(nw.getAsJsonObject(), "first"), second = str(nw.getAsJsonObject(), "second");
            if (first == null || first.length() < 6 || !first.equals(second)) {
                throw new StubServer.HttpError(400, "the new passwords must match and have at least 6 characters");
            }
            // The salt stays: the app keeps the salt it has and only swaps the password.
            u.addProperty("_hash", Accounts.hashPassword(str(u, "salt"), first));
            return "OK";
        });

        route("POST", "social/auth", r -> {
            String token = need(r.q("access_token", null), "access_token");
            String network = need(r.q("network", null), "network").toLowerCase(Locale.ROOT);
            JsonObject u = accounts.social(network, token);
            if (u == null) {
                String rt = Accounts.newKey();
                store.add("social_pending", obj("rt", rt, "network", network, "token", token));
                return obj("status", "uncompleted", "rt", rt, "user_info", null);
            }
            accounts.issueKey(u);
            JsonObject device = store.byId("devices", r.q("deviceId", null));
            if (device != null) device.addProperty("_user", str(u, "username"));
            return obj("status", "OK", "rt", null, "user_info", userView(u));
        });

        route("POST", "social/registration", r -> {
            JsonObject b = r.body();
            String rt = need(str(b, "rt"), "rt");
            JsonObject pending = store.first("social_pending", o -> rt.equals(str(o, "rt")));
            if (pending == null) throw new StubServer.HttpError(401, "unknown or used registration token");
            JsonElement reg = b.get("social_registration");
            if (reg == null || !reg.isJsonObject()) throw new StubServer.HttpError(400, "social_registration is required");
            JsonObject s = reg.getAsJsonObject();
            String username = need(str(s, "username"), "username");
            String problem = usernameProblem(username);
            if (problem != null) throw new StubServer.HttpError(400, problem);
            if (!"1".equals(str(s, "terms"))) throw new StubServer.HttpError(400, "the terms must be accepted");
            // the provider's names: the device account's name that the sign-in stand-in put in the token
            String[] name = str(pending, "token").replaceFirst("^[a-z]+-token-", "").split(" ", 2);
            JsonObject u = obj("username", username, "firstName", name[0], "lastName", name.length > 1 ? name[1] : "", "gender", str(s, "gender"),
                    "birthdate", birthdate(s.get("birthdate")), "city", cityName(str(s, "city")),
                    "otherCityInfo", str(s, "otherCityInfo"), "social", true, "network", str(pending, "network"),
                    "salt", Accounts.newSalt(), "pass_change", "off", "isCustomer", false, "notification", "1",
                    "_social", str(pending, "network") + ":" + str(pending, "token"));
            store.add("users", u);
            store.remove("social_pending", o -> rt.equals(str(o, "rt")));
            accounts.issueKey(u);
            return userView(u);
        });
    }

    /** Items of a reference list changed after lastUpdate (all of them when it is empty), plus the time now. */
    private JsonObject updateList(String kind, String lastUpdate) {
        long last = -1;
        try {
            last = Long.parseLong(lastUpdate.trim());
        } catch (NumberFormatException ignored) {
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : store.find(kind, null)) {
            long changed = o.has("_updated") ? (long) num(o, "_updated") : store.started;
            if (last >= 0 && changed <= last) continue;
            JsonObject e = obj("id", str(o, "id"), "name", str(o, "name"), "label", str(o, "label", str(o, "name")),
                    "status", o.has("status") ? (int) num(o, "status") : 0,
                    "enabled", !o.has("enabled") || o.get("enabled").getAsBoolean(),
                    "general", !o.has("general") || o.get("general").getAsBoolean());
            list.add(e);
        }
        return obj("list", list, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** What the app's User class reads about a user; unset text it reads as "". */
    JsonObject userView(JsonObject u) {
        JsonObject v = pub(u);
        v.remove("password");
        for (String k : new String[]{"email", "firstName", "lastName", "cell"}) if (str(v, k) == null) v.addProperty(k, "");
        return v;
    }

    String usernameProblem(String name) {
        if (!name.matches("[A-Za-z0-9_.]{3,30}")) return "Use 3 to 30 letters, digits, '_' or '.'.";
        if (accounts.byUsername(name) != null) return "This username is taken.";
        return null;
    }

    String emailProblem(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "This is not a valid e-mail address.";
        if (store.first("users", u -> email.equalsIgnoreCase(str(u, "email", ""))) != null) return "This e-mail is already registered.";
        return null;
    }

    private static String maskEmail(String e) {
        int at = e.indexOf('@');
        return at <= 1 ? e : e.charAt(0) + "***" + e.substring(at);
    }

    /** {year, month, day} (or a "yyyy-MM-dd" string) as "yyyy-MM-dd"; null when absent or zero. */
    static String birthdate(JsonElement d) {
        if (d == null || d.isJsonNull()) return null;
        if (d.isJsonPrimitive()) return d.getAsString();
        JsonObject o = d.getAsJsonObject();
        int y = (int) num(o, "year"), m = (int) num(o, "month"), day = (int) num(o, "day");
        if (y == 0) return null;
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", y, m, day);
    }

    /** The label of a city id from the reference list, or null. */
    String cityName(String id) {
        JsonObject c = store.byId("cities", id);
        return c == null ? null : str(c, "label", str(c, "name"));
    }

    private JsonObject register(JsonObject b) {
        String username = need(deepStr(b, "username"), "username");
        String email = need(deepStr(b, "email"), "email");
        String problem = usernameProblem(username);
        if (problem == null) problem = emailProblem(email);
        if (problem != null) throw new StubServer.HttpError(400, problem);
        JsonElement pw = deep(b, "plainPassword", "password", "passwords");
        String first = null, second = null;
        if (pw != null && pw.isJsonObject()) {
            first = deepStr(pw, "first", "password", "pass");
            second = deepStr(pw, "second", "confirm", "confirmation", "repeat");
            if (second == null) second = first;
        } else if (pw != null && pw.isJsonPrimitive()) {
            first = pw.getAsString();
            second = deepStr(b, "confirm", "password_confirmation", "second");
            if (second == null) second = first;
        }
        if (first == null || first.length() < 6) throw new StubServer.HttpError(400, "a password of at least 6 characters is required");
        if (!first.equals(second)) throw new StubServer.HttpError(400, "the passwords do not match");
        String terms = deepStr(b, "terms");
        if (terms != null && !terms.equals("1") && !terms.equals("true")) throw new StubServer.HttpError(400, "the terms must be accepted");
        String cityId = deepStr(b, "city_id", "cityId", "city");
        String cityName = deepStr(b, "city_name", "cityName", "otherCityInfo");
        JsonObject u = obj("username", username, "email", email,
                "firstName", deepStr(b, "firstName", "first_name"),
                "lastName", deepStr(b, "lastName", "last_name"),
                "gender", deepStr(b, "gender"), "cell", deepStr(b, "phone", "cell", "mobile"),
                "birthdate", birthdate(deep(b, "birthdate", "birth_date", "date", "birthday")),
                "city", cityId != null && cityName(cityId) != null ? cityName(cityId) : cityName,
                "otherCityInfo", cityName);
        accounts.register(u, first);
        return obj("success", true, "email_confirmation", false, "salt", str(u, "salt"));
    }
}
