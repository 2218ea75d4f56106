// Stand-in for the app's backend, written for this project: people search and profiles (educations,
// careers, privacy, extra info, photos, reactions), settings, currencies, weather, translation and
// the contest (honour board, points).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Api.need;
import static stubserver.Api.now;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.pub;
import static stubserver.Store.pubAll;
import static stubserver.Store.str;

final class People {

    private final Api api;
    private final Store store;

    People(Api api) {
        this.api = api;
        this.store = api.store;
    }

    /** The newest rates of a currency (last entry of its history), or null. */
    static JsonObject latestRate(Store store, String currencyId) {
        JsonObject c = store.byId("currencies", currencyId);
        if (c == null || !c.has("_history") || c.getAsJsonArray("_history").size() == 0) return null;
        JsonArray h = c.getAsJsonArray("_history");
        return h.get(h.size() - 1).getAsJsonObject();
    }

    private static JsonObject rates(JsonObject c, JsonObject day) {
        return obj("id", c.get("id"), "cbLowerBand", num(day, "cbLowerBand"), "cbUpperBand", num(day, "cbUpperBand"),
                "pmLowerBand", num(day, "pmLowerBand"), "pmUpperBand", num(day, "pmUpperBand"));
    }

    private JsonObject extra(JsonObject u) {
        if (!u.has("_extra")) u.add("_extra", new JsonObject());
        return u.getAsJsonObject("_extra");
    }

    private JsonObject privacy(JsonObject u) {
        if (!u.has("_privacy")) u.add("_privacy", obj("phoneNumber", true, "profilePhoto", true, "profileVisibilty", true, "email", false));
        return u.getAsJsonObject("_privacy");
    }

    private List<JsonObject> entries(String kind, JsonObject u) {
        return store.find(kind, o -> str(u, "username").equals(str(o, "_user")));
    }

    void routes() {
        // ------------------------------------------------ people
        api.route("GET", "search/people", r -> {
            String n = r.q("n", r.q("q", ""));
            List<JsonObject> l = store.find("users", u -> !"0".equals(str(privacy(u), "profileVisibilty")) && !"false".equals(str(privacy(u), "profileVisibilty"))
                    && Store.matches(u, n, "username", "firstName", "lastName", "city"));
            l.sort(Store.byStr("username"));
            JsonArray list = new JsonArray();
            for (JsonObject u : Store.page(l, r.qi("p", r.qi("page", 1)), Content.PAGE_SIZE)) {
                String img = str(u, "image", "");
                list.add(obj("username", str(u, "username"), "firstName", str(u, "firstName"), "lastName", str(u, "lastName"),
                        "gender", str(u, "gender"), "image", img.substring(img.lastIndexOf('/') + 1), "birthdate", str(u, "birthdate"),
                        "city", str(u, "city"), "cell", bool(privacy(u), "phoneNumber") ? str(u, "cell") : null,
                        "address", str(u, "city"), "facebookAccount", str(extra(u), "facebookAccount"),
                        "twitterAccount", str(extra(u), "twitterAccount"), "googleAccount", str(extra(u), "googleAccount"),
                        "score", String.valueOf(points(u))));
            }
            return obj("searchDataList", list, "number", Store.pageCount(l.size(), Content.PAGE_SIZE));
        });

        api.route("GET", "profiles/{userName}/info", r -> {
            JsonObject u = api.accounts.byUsername(r.p("userName"));
            if (u == null) throw new StubServer.HttpError(404, "no such user");
            JsonObject viewer = api.accounts.optional(r);
            JsonObject p = privacy(u);
            JsonObject e = extra(u);
            JsonObject data = obj("arName", str(e, "arName"), "stickerFile", str(e, "stickerFile"),
                    "facebookAccount", str(e, "facebookAccount"), "googleAccount", str(e, "googleAccount"),
                    "twitterAccount", str(e, "twitterAccount"), "score", String.valueOf(points(u)),
                    "email", bool(p, "email") ? str(u, "email") : null, "cell", bool(p, "phoneNumber") ? str(u, "cell") : null);
            String uname = str(u, "username");
            long loves = store.find("reactions", o -> uname.equals(str(o, "user"))).size();
            String mine = "0";
            if (viewer != null && store.first("reactions", o -> uname.equals(str(o, "user")) && str(viewer, "username").equals(str(o, "reactor"))) != null) mine = "2";
            return obj("stickerSrc", "/uploads/stickers/", "career_list", pubAll(entries("careers", u)),
                    "education_list", pubAll(entries("educations", u)), "reactions_count", obj("love", String.valueOf(loves)),
                    "settings", obj("phoneNumber", bool(p, "phoneNumber"), "profilePhoto", bool(p, "profilePhoto"),
                            "profileVisibilty", bool(p, "profileVisibilty"), "email", bool(p, "email")),
                    "reaction", mine, "data", data);
        });

        // A love (reaction 2) toggles: code "0" once stored or removed.
        api.route("POST", "reacts", r -> {
            JsonObject me = api.accounts.required(r);
            String user = need(str(r.body(), "user"), "user");
            if (api.accounts.byUsername(user) == null) throw new StubServer.HttpError(404, "no such user");
            String reaction = str(r.body(), "reaction", "2");
            boolean removed = store.remove("reactions", o -> user.equals(str(o, "user")) && str(me, "username").equals(str(o, "reactor")));
            if (!removed) store.add("reactions", obj("user", user, "reactor", str(me, "username"), "reaction", reaction, "time", now()));
            return obj("status_code", "0", "code", "0", "error_msg", null);
        });

        for (final String kind : new String[]{"educations", "careers"}) {
            final String single = kind.equals("educations") ? "education" : "career";
            final String nameKey = kind.equals("educations") ? "specialityName" : "jobName";
            api.route("GET", kind, r -> obj(single + "_list", pubAll(entries(kind, api.accounts.required(r)))));
            api.route("POST", "adds/" + kind, r -> {
                JsonObject u = api.accounts.required(r);
                JsonObject e = entry(r.body(), nameKey);
                e.addProperty("id", String.valueOf(store.nextId()));
                e.addProperty("_user", str(u, "username"));
                store.add(kind, e);
                return obj("status_code", "0", "error_msg", null, single + "_data", pub(e));
            });
            api.route("PUT", "edit/" + single, r -> {
                JsonObject u = api.accounts.required(r);
                String id = need(str(r.body(), "id"), "id");
                JsonObject old = store.first(kind, o -> id.equals(str(o, "id")) && str(u, "username").equals(str(o, "_user")));
                if (old == null) throw new StubServer.HttpError(404, "no such " + single);
                JsonObject e = entry(r.body(), nameKey);
                for (Map.Entry<String, JsonElement> en : e.entrySet()) old.add(en.getKey(), en.getValue());
                return obj("status_code", "0", "error_msg", null, single + "_data", pub(old));
            });
            api.route("DELETE", "delete/" + single, r -> {
                JsonObject u = api.accounts.required(r);
                String id = need(r.q("id", null), "id");
                if (!store.remove(kind, o -> id.equals(str(o, "id")) && str(u, "username").equals(str(o, "_user")))) {
                    throw new StubServer.HttpError(404, "no such " + single);
                }
                return obj("status_code", "0", "error_msg", null);
            });
        }

        api.route("GET", "nass/specialities", r -> store.find("specialities", null));
        api.route("GET", "nassjobs", r -> store.find("jobs", null));
        api.route("GET", "finds/{query}/place", r -> {
            String q = r.p("query");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : store.find("places", o -> Store.matches(o, q, "name"))) {
                out.add(obj("id", str(p, "id"), "name", str(p, "name"), "image_path", str(p, "path"), "city", str(p, "city")));
            }
            return out;
        });

        api.route("POST", "edits/settings", r -> {
            JsonObject u = api.accounts.required(r);
            JsonElement s = r.body().get("settings_type");
            if (s == null || !s.isJsonObject()) throw new StubServer.HttpError(400, "settings_type is required");
            JsonObject p = privacy(u);
            for (Map.Entry<String, JsonElement> en : s.getAsJsonObject().entrySet()) {
                p.addProperty(en.getKey(), "1".equals(en.getValue().getAsString()) || "true".equals(en.getValue().getAsString()));
            }
            return obj("status", "success");
        });

        api.route("POST", "extras/infos", r -> {
            JsonObject u = api.accounts.required(r);
            JsonElement d = r.body().get("nassData_type");
            if (d == null || !d.isJsonObject()) throw new StubServer.HttpError(400, "nassData_type is required");
            for (Map.Entry<String, JsonElement> en : d.getAsJsonObject().entrySet()) extra(u).add(en.getKey(), en.getValue());
            return obj("status", "success");
        });

        api.route("POST", "users/edits/profiles", r -> {
            JsonObject u = api.accounts.required(r);
            JsonElement f = r.body().get("fos_user_profile_form");
            if (f == null || !f.isJsonObject()) throw new StubServer.HttpError(400, "fos_user_profile_form is required");
            JsonObject form = f.getAsJsonObject();
            String email = str(form, "email");
            if (email != null && !email.equalsIgnoreCase(str(u, "email", ""))) {
                String problem = api.emailProblem(email);
                if (problem != null) return obj("status", "failed", "message", problem);
            }
            for (String k : new String[]{"firstName", "lastName", "email", "gender", "cell", "otherCityInfo"}) {
                if (form.has(k) && !form.get(k).isJsonNull()) u.addProperty(k, str(form, k));
            }
            if (form.has("city") && !form.get("city").isJsonNull()) {
                String name = api.cityName(str(form, "city"));
                u.addProperty("city", name != null ? name : str(form, "city"));
            }
            String birth = Api.birthdate(form.get("birthdate"));
            if (birth != null) u.addProperty("birthdate", birth);
            return obj("status", "success", "message", "Your profile was saved.");
        });

        api.route("PUT", "user/image", r -> {
            JsonObject u = api.accounts.required(r);
            byte[] img = Places.image(str(r.body(), "data"));
            String path = "/uploads/profile/img/" + str(u, "username") + "-" + store.nextId() + ".png";
            store.files.put(path, img);
            u.addProperty("image", path);
            return path;
        });

        api.route("POST", "uploads/stickers", r -> {
            JsonObject u = api.accounts.required(r);
            if (r.parts.isEmpty()) throw new StubServer.HttpError(400, "a photo part is required");
            Multipart.Part part = r.parts.values().iterator().next();
            String path = "/uploads/stickers/" + str(u, "username") + "-" + store.nextId() + ".png";
            store.files.put(path, part.data);
            extra(u).addProperty("stickerFile", path);
            return obj("status", "success", "path", path);
        });

        api.route("GET", "picture/url", r -> str(extra(api.accounts.required(r)), "stickerFile", ""));

        // ------------------------------------------------ settings
        api.route("PUT", "categories", r -> {
            JsonObject u = api.accounts.required(r);
            JsonElement subs = Api.deep(r.body(), "subscribes");
            if (subs == null || !subs.isJsonArray()) throw new StubServer.HttpError(400, "user_subscribe.subscribes is required");
            JsonArray cats = new JsonArray();
            for (JsonElement e : subs.getAsJsonArray()) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "id") : e.getAsString();
                JsonObject c = store.byId("categories", id);
                if (c == null) throw new StubServer.HttpError(400, "unknown category " + id);
                cats.add(obj("id", (int) num(c, "id"), "name", str(c, "name"), "label", str(c, "label"), "enabled", true));
            }
            u.add("subscribes", cats);
            return "success";
        });

        api.route("PUT", "user/preferredcity", r -> {
            JsonObject u = api.accounts.required(r);
            String city = need(str(r.body(), "city"), "city");
            if (store.byId("cities", city) == null && store.first("cities", o -> city.equals(str(o, "name"))) == null) throw new StubServer.HttpError(400, "unknown city " + city);
            u.addProperty("preferredCity", city);
            return "success";
        });

        // ------------------------------------------------ currencies
        api.route("GET", "exchange/new", r -> {
            JsonArray currencies = new JsonArray(), today = new JsonArray(), yesterday = new JsonArray();
            for (JsonObject c : store.find("currencies", null)) {
                currencies.add(pub(c));
                JsonArray h = c.has("_history") ? c.getAsJsonArray("_history") : new JsonArray();
                if (h.size() > 0) today.add(rates(c, h.get(h.size() - 1).getAsJsonObject()));
                if (h.size() > 1) yesterday.add(rates(c, h.get(h.size() - 2).getAsJsonObject()));
            }
            return obj("currencies", currencies, "RatesToday", today, "RatesYesterday", yesterday, "datasource", "Stand-in exchange board");
        });

        api.route("GET", "infos/{abv}", r -> {
            String abv = r.p("abv");
            JsonObject c = store.first("currencies", o -> abv.equalsIgnoreCase(str(o, "currency_abv")));
            if (c == null) throw new StubServer.HttpError(404, "no such currency");
            // newest first, as the app's CurrencyDetailsResult reads them
            JsonArray rates = new JsonArray(), history = c.getAsJsonArray("_history");
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject d = history.get(i).getAsJsonObject();
                JsonObject p = rates(c, d);
                p.remove("id");
                p.addProperty("exchangeDate", str(d, "date"));
                rates.add(p);
            }
            return obj("Rates", rates);
        });

        // ------------------------------------------------ weather
        api.route("GET", "weathers", r -> {
            String cityId = null;
            String city = r.q("city", null);
            if (city != null) {
                JsonObject c = store.byId("cities", city);
                if (c == null) c = store.first("cities", o -> city.equalsIgnoreCase(str(o, "name")) || city.equalsIgnoreCase(str(o, "label")));
                if (c == null) throw new StubServer.HttpError(404, "no weather for " + city);
                cityId = str(c, "id");
            } else if (r.query.containsKey("lat")) {
                double lat = r.qd("lat", 0), lng = r.qd("lng", 0);
                JsonObject best = null;
                for (JsonObject c : store.find("cities", null)) {
                    if (best == null || Store.km(lat, lng, num(c, "lat"), num(c, "lng")) < Store.km(lat, lng, num(best, "lat"), num(best, "lng"))) best = c;
                }
                cityId = best == null ? null : str(best, "id");
            } else {
                JsonObject u = api.accounts.optional(r);
                JsonObject c = u == null ? null : store.first("cities", o -> str(o, "name").equalsIgnoreCase(str(u, "preferredCity")));
                cityId = c == null ? "1" : str(c, "id");
            }
            final String id = cityId;
            List<JsonObject> days = store.find("weather", o -> id != null && id.equals(str(o, "_city")));
            days.sort(Store.byStr("date"));
            return days;
        });

        // ------------------------------------------------ translation
        api.route("GET", "supported/languages", r -> obj("languages", pubAll(store.find("languages", null))));

        api.route("GET", "translate", r -> {
            String text = need(r.q("text", null), "text");
            String src = need(r.q("source_language", null), "source_language").toLowerCase(Locale.ROOT);
            String dst = need(r.q("target_language", null), "target_language").toLowerCase(Locale.ROOT);
            if (store.first("languages", o -> src.equals(str(o, "code"))) == null || store.first("languages", o -> dst.equals(str(o, "code"))) == null) {
                throw new StubServer.HttpError(400, "unsupported language");
            }
            StringBuilder out = new StringBuilder();
            int found = 0, words = 0;
            JsonArray choices = new JsonArray();
            for (String w : text.trim().split("\\s+")) {
                words++;
                String lw = w.toLowerCase(Locale.ROOT).replaceAll("[.,!?;:]", "");
                JsonObject entry = store.first("dictionary", o -> lw.equalsIgnoreCase(str(o, src)));
                String t = entry == null ? null : str(entry, dst);
                if (t != null) {
                    found++;
                    if (entry.has("_alt_" + dst)) for (JsonElement a : entry.getAsJsonArray("_alt_" + dst)) choices.add(obj("text", a.getAsString()));
                }
                if (out.length() > 0) out.append(' ');
                out.append(t != null ? t : w);
            }
            String translation = out.toString();
            String key = src + "|" + dst + "|" + text.trim().toLowerCase(Locale.ROOT);
            JsonObject tr = store.first("translations", o -> key.equals(str(o, "_key")));
            if (tr == null) tr = store.add("translations", obj("_key", key, "source", text, "translation", translation, "target", dst));
            JsonObject viewer = api.accounts.optional(r);
            String vote = "none";
            if (viewer != null) {
                String tid = str(tr, "id");
                JsonObject v = store.first("translation_votes", o -> tid.equals(str(o, "id")) && str(viewer, "username").equals(str(o, "user")));
                if (v != null) vote = str(v, "vote");
            }
            return obj("id", str(tr, "id"), "translation", translation, "vote", vote,
                    "translation_after_mapping", obj("text", translation, "choices", choices, "alignedSuccess", words == 0 ? 0 : found * 100 / words));
        });

        api.route("GET", "vote", r -> {
            JsonObject u = api.accounts.required(r);
            String id = need(r.q("id", null), "id");
            String vote = need(r.q("vote", null), "vote");
            if (store.byId("translations", id) == null) throw new StubServer.HttpError(404, "no such translation");
            store.remove("translation_votes", o -> id.equals(str(o, "id")) && str(u, "username").equals(str(o, "user")));
            store.all("translation_votes").add(obj("id", id, "user", str(u, "username"), "vote", vote));
            return "OK";
        });

        api.route("GET", "suggest", r -> {
            JsonObject u = api.accounts.required(r);
            String id = need(r.q("id", null), "id");
            String target = need(r.q("target", null), "target");
            if (store.byId("translations", id) == null) throw new StubServer.HttpError(404, "no such translation");
            store.add("translation_suggestions", obj("translation", id, "text", target, "user", str(u, "username"), "time", now()));
            return "OK";
        });

        // ------------------------------------------------ contest
        api.route("GET", "contest/honorboard", r -> {
            List<JsonObject> users = store.find("users", u -> points(u) > 0);
            users.sort((a, b) -> Long.compare(points(b), points(a)));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : Store.page(users, 1, 10)) {
                out.add(obj("user", obj("firstName", str(u, "firstName"), "lastName", str(u, "lastName")), "points", String.valueOf(points(u))));
            }
            return out;
        });

        api.route("GET", "points/log", r -> {
            JsonObject u = api.accounts.required(r);
            List<JsonObject> log = store.find("points", o -> str(u, "username").equals(str(o, "user")));
            log.sort(Store.byStr("time").reversed());
            if (!r.query.containsKey("page")) return String.valueOf(points(u));
            int page = r.qi("page", 0) + 1;
            JsonArray items = new JsonArray();
            for (JsonObject o : Store.page(log, page, Content.PAGE_SIZE)) {
                items.add(str(o, "time") + " " + str(o, "reason") + " +" + str(o, "points"));
            }
            return obj("count", String.valueOf(points(u)), "items", items, "next", page < Store.pageCount(log.size(), Content.PAGE_SIZE));
        });
    }

    private long points(JsonObject u) {
        long sum = 0;
        for (JsonObject o : store.find("points", p -> str(u, "username").equals(str(p, "user")))) sum += (long) num(o, "points");
        return sum;
    }

    private static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equals(s) || "1".equals(s);
    }

    /** An education or career from the dialog's form values. */
    private JsonObject entry(JsonObject b, String nameKey) {
        String place = need(str(b, "placeName"), "placeName");
        String name = need(str(b, nameKey), nameKey);
        String start = need(str(b, "startDate"), "startDate");
        return obj("placeName", place, nameKey, name, "startDate", start, "stopDate", str(b, "stopDate"),
                "placedID", str(b, "placeId"), "description", str(b, "description"));
    }
}
