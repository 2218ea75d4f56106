// Stand-in for the app's backend, written for this project: places (search, nearby, info, photos,
// logos, ratings, reports, owners, offers and coupons), the user's places, customers and the
// route service the place screen draws.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import static stubserver.Api.need;
import static stubserver.Api.now;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.pub;
import static stubserver.Store.pubAll;
import static stubserver.Store.str;

/**
 * Seed places carry the app's Place keys (id, name, lat, lng, vicinity, rating, rateNumber, hits,
 * path, description, city, type, hasoffer, username) plus PlaceInfo's contact keys, "_type_id",
 * "_city_id", "_owner" and "media" (photos) and "offers".
 */
final class Places {

    static final String SRC = "uploads/places/";
    private final Api api;
    private final Store store;

    Places(Api api) {
        this.api = api;
        this.store = api.store;
    }

    /** A Place as lists show it, with its distance in metres from (lat, lng) when given. */
    JsonObject view(JsonObject p, Double lat, Double lng, JsonObject viewer) {
        JsonObject v = obj("id", p.get("id"), "name", str(p, "name"), "lat", num(p, "lat"), "lng", num(p, "lng"),
                "vicinity", str(p, "vicinity"), "rating", num(p, "rating"), "rateNumber", (int) num(p, "rateNumber"),
                "hits", (int) num(p, "hits"), "path", str(p, "path"), "description", str(p, "description"),
                "city", str(p, "city"), "type", str(p, "type"), "hasoffer", activeOffers(p).size() > 0 ? 1 : 0,
                "username", str(p, "_owner"), "userRate", viewer == null ? 0 : userRate(p, viewer),
                "distance", lat == null ? 0 : Math.round(Store.km(lat, lng, num(p, "lat"), num(p, "lng")) * 1000));
        return v;
    }

    private int userRate(JsonObject p, JsonObject u) {
        JsonObject r = store.first("ratings", o -> str(p, "id").equals(str(o, "place")) && str(u, "username").equals(str(o, "user")));
        return r == null ? 0 : (int) num(r, "rate");
    }

    private List<JsonObject> activeOffers(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        if (p.has("offers")) for (JsonElement e : p.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "endDate", "9999").compareTo(Api.today()) >= 0) out.add(o);
        }
        return out;
    }

    private JsonObject place(String id) {
        JsonObject p = store.byId("places", id);
        if (p == null || p.has("_pending")) throw new StubServer.HttpError(404, "no such place");
        return p;
    }

    private JsonObject owned(StubServer.Req r, String id) {
        JsonObject u = api.accounts.required(r);
        JsonObject p = store.byId("places", id);
        if (p == null) throw new StubServer.HttpError(404, "no such place");
        if (!str(u, "username").equals(str(p, "_owner")) && !str(u, "username").equals(str(p, "_adder"))) {
            throw new StubServer.HttpError(403, "not your place");
        }
        return p;
    }

    void routes() {
        api.route("GET", "places/search", r -> {
            String q = r.q("q", r.q("oq", ""));
            String city = r.q("city", "");
            boolean myLoc = "true".equals(r.q("myLoc", "false"));
            Double lat = myLoc ? r.qd("lat", 0) : null, lng = myLoc ? r.qd("lng", 0) : null;
            JsonObject viewer = api.accounts.optional(r);
            List<JsonObject> l = store.find("places", o -> !o.has("_pending") && Store.matches(o, q, "name", "description", "vicinity", "type", "city")
                    && (city.isEmpty() || city.equals("0") || city.equals(str(o, "_city_id")) || city.equalsIgnoreCase(str(o, "city", ""))));
            String order = r.q("order", "").toLowerCase(Locale.ROOT);
            if ((order.contains("dist") || order.equals("1")) && lat != null) {
                final double la = lat, ln = lng;
                l.sort(java.util.Comparator.comparingDouble(o -> Store.km(la, ln, num(o, "lat"), num(o, "lng"))));
            } else if (order.contains("rat") || order.equals("2")) {
                l.sort(Store.byNum("rating").reversed());
            } else {
                l.sort(Store.byNum("hits").reversed());
            }
            int page = r.qi("page", 1);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : Store.page(l, page, Content.PAGE_SIZE)) items.add(view(p, lat, lng, viewer));
            JsonObject res = api.searchPage(items, 1, Content.PAGE_SIZE, SRC);
            res.addProperty("count", l.size());
            res.addProperty("page", Math.max(1, page));
            res.addProperty("pageCount", Store.pageCount(l.size(), Content.PAGE_SIZE));
            return res;
        });

        // Nearby places of one category (cat = place category id), nearest first.
        api.route("GET", "all/places/by/category/list", r -> {
            String cat = r.q("cat", "0");
            double lat = r.qd("lat", 0), lng = r.qd("lng", 0);
            int size = r.qi("OPP", Content.PAGE_SIZE);
            List<JsonObject> l = store.find("places", o -> !o.has("_pending") && (cat.equals("0") || java.util.Arrays.stream(str(o, "_type_id", "").split(","))
                    .anyMatch(t -> cat.equals(str(store.byId("place_types", t), "_category")))));
            l.sort(java.util.Comparator.comparingDouble(o -> Store.km(lat, lng, num(o, "lat"), num(o, "lng"))));
            JsonArray res = new JsonArray();
            for (JsonObject p : Store.page(l, r.qi("page", 1), size)) res.add(view(p, lat, lng, null));
            return obj("result", res, "src", SRC, "srcThumb", SRC, "pageCount", Store.pageCount(l.size(), size), "count", l.size());
        });

        api.route("GET", "all/places/list", r -> {
            double lat = r.qd("lat", 0), lng = r.qd("lng", 0);
            List<JsonObject> l = store.find("places", o -> !o.has("_pending"));
            l.sort(java.util.Comparator.comparingDouble(o -> Store.km(lat, lng, num(o, "lat"), num(o, "lng"))));
            JsonArray res = new JsonArray();
            for (JsonObject p : Store.page(l, r.qi("page", 1), Content.PAGE_SIZE)) res.add(view(p, lat, lng, null));
            return obj("list", res);
        });

        api.route("GET", "places/{place_id}/info", r -> {
            JsonObject p = place(r.p("place_id"));
            JsonObject viewer = api.accounts.optional(r);
            p.addProperty("hits", (long) num(p, "hits") + 1);
            JsonObject v = pub(p);
            for (String k : new String[]{"lat", "lng", "rating", "rateNumber", "hits"}) v.addProperty(k, str(p, k));
            JsonObject owner = api.accounts.byUsername(str(p, "_owner"));
            v.addProperty("fname", owner == null ? null : str(owner, "firstName"));
            v.addProperty("lname", owner == null ? null : str(owner, "lastName"));
            v.addProperty("userRate", viewer == null ? "0" : String.valueOf(userRate(p, viewer)));
            v.addProperty("src", SRC);
            v.addProperty("srcThumb", SRC);
            v.remove("offers");
            if (!v.has("media")) v.add("media", new JsonArray());
            if (!v.has("holiday")) v.add("holiday", new JsonArray());
            List<JsonObject> offers = activeOffers(p);
            JsonObject rOffer = null;
            JsonArray tOffers = new JsonArray();
            for (JsonObject o : offers) {
                if ((int) num(o, "offerType") == 1 && rOffer == null) rOffer = o;
                else tOffers.add(o);
            }
            v.add("AdvRPlOffer", rOffer);
            v.add("AdvTPlOffer", tOffers);
            v.add("AdvWPlOffer", null);
            JsonObject code = null;
            if (viewer != null && rOffer != null) {
                String oid = str(rOffer, "id");
                code = store.first("coupons", o -> oid.equals(str(o, "offer")) && str(viewer, "username").equals(str(o, "user")));
            }
            v.add("userCode", code == null ? null : obj("id", str(code, "id"), "cobonCode", str(code, "code")));
            v.addProperty("QrPre", "coupon:");
            v.addProperty("QrPost", ":" + str(p, "id"));
            return v;
        });

        api.route("POST", "places/rates", r -> {
            JsonObject u = api.accounts.required(r);
            JsonObject b = r.body();
            String id = need(str(b, "place"), "place");
            int rate = (int) num(b, "rate");
            if (rate < 1 || rate > 5) throw new StubServer.HttpError(400, "rate must be 1 to 5");
            JsonObject p = place(id);
            store.remove("ratings", o -> id.equals(str(o, "place")) && str(u, "username").equals(str(o, "user")));
            store.add("ratings", obj("place", id, "user", str(u, "username"), "rate", rate));
            List<JsonObject> all = store.find("ratings", o -> id.equals(str(o, "place")));
            double sum = 0;
            for (JsonObject o : all) sum += num(o, "rate");
            double avg = Math.round(sum / all.size() * 10) / 10.0;
            p.addProperty("rating", avg);
            p.addProperty("rateNumber", all.size());
            return obj("place", id, "rate", String.valueOf(avg), "rateNumber", String.valueOf(all.size()));
        });

        api.route("POST", "reports/places", r -> {
            JsonObject b = r.body();
            if (!b.has("itemId") && b.has("place")) b.add("itemId", b.get("place"));
            return new Content(api).report(r, "places");
        });

        api.route("PUT", "places/{id}/image", r -> {
            JsonObject u = api.accounts.required(r);
            JsonObject p = place(r.p("id"));
            byte[] img = image(str(r.body(), "data"));
            String name = "p" + str(p, "id") + "-" + store.nextId() + ".png";
            store.files.put("/" + SRC + name, img);
            JsonArray media = p.has("media") ? p.getAsJsonArray("media") : new JsonArray();
            media.add(obj("id", store.nextId(), "path", name, "description", str(r.body(), "disc"),
                    "userName", str(u, "username"), "name", name));
            p.add("media", media);
            return "success";
        });

        api.route("DELETE", "images/{id}", r -> {
            JsonObject u = api.accounts.required(r);
            String id = r.p("id");
            for (JsonObject p : store.find("places", o -> o.has("media"))) {
                JsonArray media = p.getAsJsonArray("media");
                for (int i = 0; i < media.size(); i++) {
                    if (id.equals(str(media.get(i).getAsJsonObject(), "id"))) {
                        if (!str(u, "username").equals(str(p, "_owner")) && !str(u, "username").equals(str(media.get(i).getAsJsonObject(), "userName"))) {
                            throw new StubServer.HttpError(403, "not your photo");
                        }
                        media.remove(i);
                        return obj("status", "success", "message", "deleted");
                    }
                }
            }
            throw new StubServer.HttpError(404, "no such photo");
        });

        api.route("PUT", "places/{id}/logo", r -> {
            JsonObject p = owned(r, r.p("id"));
            byte[] img = image(str(r.body(), "data"));
            String name = "logo-" + str(p, "id") + "-" + store.nextId() + ".png";
            store.files.put("/" + SRC + name, img);
            p.addProperty("path", name);
            return obj("status", "success", "src", name);
        });

        api.route("POST", "places", r -> {
            JsonObject u = api.accounts.required(r);
            JsonObject p = fromNewPlace(r.body(), new JsonObject());
            p.addProperty("_adder", str(u, "username"));
            p.addProperty("rating", 0);
            p.addProperty("rateNumber", 0);
            p.addProperty("hits", 0);
            p.addProperty("path", "");
            p.addProperty("verified", 0);
            store.add("places", p);
            return obj("placeID", p.get("id").getAsLong(), "status", "success");
        });

        api.route("PUT", "edits/{id}/place", r -> {
            JsonObject p = owned(r, r.p("id"));
            fromNewPlace(r.body(), p);
            return obj("placeID", p.get("id").getAsLong(), "status", "success");
        });

        api.route("GET", "mies/{page}/places/list", r -> myPlaces(r, "_adder"));
        api.route("GET", "owners/{page}/places/list", r -> myPlaces(r, "_owner"));
        api.route("GET", "places/{username}/list", r -> {
            String name = r.p("username");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : store.find("places", o -> name.equals(str(o, "_owner")) || name.equals(str(o, "_adder")))) out.add(myPlace(p));
            return out;
        });
        api.route("GET", "all/owner/places/list", r -> {
            JsonObject u = api.accounts.required(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : store.find("places", o -> str(u, "username").equals(str(o, "_owner")))) {
                out.add(obj("id", p.get("id"), "name", str(p, "name")));
            }
            return out;
        });

        api.route("POST", "owners/requests", r -> {
            JsonObject u = api.accounts.required(r);
            String id = r.q("id", null);
            JsonObject p = place(need(id, "id"));
            if (str(u, "username").equals(str(p, "_owner"))) return obj("status", "success", "submitted", "You already own this place.");
            if (store.first("owner_requests", o -> id.equals(str(o, "place")) && str(u, "username").equals(str(o, "user"))) != null) {
                return obj("status", "success", "submitted", "Your request was already submitted.");
            }
            JsonElement form = Api.deep(r.body(), "place_owner_request");
            store.add("owner_requests", obj("place", id, "user", str(u, "username"), "form", form, "time", now()));
            return obj("status", "success", "submitted", "Your request was submitted.");
        });

        // A coupon of an offer for the logged-in user (one per user and offer).
        api.route("GET", "place/offer/code", r -> {
            JsonObject u = api.accounts.required(r);
            String offerId = need(r.q("id", null), "id");
            JsonObject offer = null;
            for (JsonObject p : store.find("places", o -> o.has("offers"))) {
                for (JsonObject o : activeOffers(p)) if (offerId.equals(str(o, "id"))) offer = o;
            }
            if (offer == null) throw new StubServer.HttpError(404, "no such offer");
            JsonObject c = store.first("coupons", o -> offerId.equals(str(o, "offer")) && str(u, "username").equals(str(o, "user")));
            if (c == null) {
                if (num(offer, "givenCobonsCount") >= num(offer, "cobonsCount")) return obj("status", "finished", "code", null, "random", null, "QRurl", null);
                offer.addProperty("givenCobonsCount", (int) num(offer, "givenCobonsCount") + 1);
                String random = Accounts.newKey().substring(0, 8).toUpperCase(Locale.ROOT);
                c = store.add("coupons", obj("offer", offerId, "user", str(u, "username"), "code", random, "used", false));
            }
            return obj("status", "success", "code", str(c, "id"), "random", str(c, "code"), "QRurl", "uploads/qr/" + str(c, "code") + ".png");
        });

        // Owner checks a coupon code at the place; the code is used up.
        api.route("GET", "check/place/offer/code", r -> {
            JsonObject u = api.accounts.required(r);
            String code = need(r.q("q", null), "q");
            JsonObject p = place(need(r.q("id", null), "id"));
            if (!str(u, "username").equals(str(p, "_owner"))) throw new StubServer.HttpError(403, "not your place");
            JsonObject c = store.first("coupons", o -> code.equalsIgnoreCase(str(o, "code")) || code.equals(str(o, "id")));
            JsonObject out = new JsonObject();
            if (c == null) {
                out.addProperty("status", "failed");
                out.addProperty("message", "Unknown code.");
            } else if (c.get("used").getAsBoolean()) {
                out.addProperty("status", "failed");
                out.addProperty("message", "This code was already used.");
            } else {
                c.addProperty("used", true);
                out.addProperty("status", "success");
                out.addProperty("message", "The code is valid.");
            }
            return out;
        });

        api.route("POST", "adds/places/offers", r -> {
            JsonObject u = api.accounts.required(r);
            JsonObject p = owned(r, need(r.q("id", null), "id"));
            JsonElement f = r.body().entrySet().isEmpty() ? null : r.body().entrySet().iterator().next().getValue();
            if (f == null || !f.isJsonObject()) throw new StubServer.HttpError(400, "offer form is required");
            JsonObject form = f.getAsJsonObject();
            JsonObject offer = obj("id", store.nextId(), "offerDescription", need(str(form, "offerDescription", str(form, "description")), "offerDescription"),
                    "discountPercent", (int) num(form, "discountPercent"), "offerType", form.has("offerType") ? (int) num(form, "offerType") : 1,
                    "cobonsCount", (int) num(form, "cobonsCount"), "givenCobonsCount", 0,
                    "startDate", str(form, "startDate", Api.today()), "endDate", str(form, "endDate", "9999-12-31"));
            JsonArray offers = p.has("offers") ? p.getAsJsonArray("offers") : new JsonArray();
            offers.add(offer);
            p.add("offers", offers);
            return obj("status", "success", "id", offer.get("id"), "user", str(u, "username"));
        });

        api.route("POST", "adds/advertisings/customers", r -> {
            JsonObject u = api.accounts.required(r);
            JsonElement info = r.body().get("advertise_customer");
            if (info == null || !info.isJsonObject()) throw new StubServer.HttpError(400, "advertise_customer is required");
            JsonObject c = info.getAsJsonObject().deepCopy();
            c.addProperty("_user", str(u, "username"));
            store.remove("customers", o -> str(u, "username").equals(str(o, "_user")));
            store.add("customers", c);
            u.addProperty("isCustomer", true);
            return obj("status", "success", "message", "You are registered as an advertiser.");
        });
    }

    private JsonObject myPlaces(StubServer.Req r, String key) {
        JsonObject u = api.accounts.required(r);
        int page;
        try {
            page = Integer.parseInt(r.p("page"));
        } catch (NumberFormatException e) {
            throw new StubServer.HttpError(400, "page must be a number");
        }
        List<JsonObject> l = store.find("places", o -> str(u, "username").equals(str(o, key)));
        JsonArray list = new JsonArray();
        for (JsonObject p : Store.page(l, page, Content.PAGE_SIZE)) list.add(myPlace(p));
        return obj("list", list, "count", l.size(), "src", SRC, "srcThumb", SRC);
    }

    private JsonObject myPlace(JsonObject p) {
        JsonObject v = view(p, null, null, null);
        v.addProperty("verified", (int) num(p, "verified"));
        for (String k : new String[]{"mobileNumber", "landNumber", "closing_hour", "opening_hour", "website", "email", "twitter", "facebook"}) {
            v.addProperty(k, str(p, k));
        }
        v.addProperty("type_id", str(p, "_type_id"));
        v.addProperty("city_id", (long) num(p, "_city_id"));
        v.add("holiday", p.has("holiday") ? p.get("holiday") : new JsonArray());
        return v;
    }

    /** Copies a NewPlace {new_place: PlaceData} into a stored place. */
    private JsonObject fromNewPlace(JsonObject body, JsonObject p) {
        JsonElement e = body.get("new_place");
        if (e == null || !e.isJsonObject()) throw new StubServer.HttpError(400, "new_place is required");
        JsonObject d = e.getAsJsonObject();
        p.addProperty("name", need(str(d, "name"), "name"));
        if (!d.has("lat") || !d.has("lng")) throw new StubServer.HttpError(400, "lat and lng are required");
        for (String k : new String[]{"vicinity", "description", "landNumber", "mobileNumber", "email", "facebook", "twitter", "website"}) {
            p.addProperty(k, str(d, k));
        }
        p.addProperty("lat", num(d, "lat"));
        p.addProperty("lng", num(d, "lng"));
        JsonElement city = d.get("city");
        String cityId = city != null && city.isJsonObject() ? str(city.getAsJsonObject(), "id") : null;
        p.addProperty("_city_id", cityId);
        p.addProperty("city", api.cityName(cityId));
        java.util.StringJoiner typeIds = new java.util.StringJoiner(","), types = new java.util.StringJoiner(", ");
        if (d.has("types") && d.get("types").isJsonArray()) {
            for (JsonElement t : d.getAsJsonArray("types")) {
                if (t.isJsonObject()) for (java.util.Map.Entry<String, JsonElement> en : t.getAsJsonObject().entrySet()) {
                    typeIds.add(en.getValue().getAsString());
                    types.add(str(store.byId("place_types", en.getValue().getAsString()), "label"));
                }
            }
        }
        p.addProperty("_type_id", typeIds.toString());
        p.addProperty("type", types.toString());
        p.addProperty("opening_hour", hour(d.get("opening_hour")));
        p.addProperty("closing_hour", hour(d.get("closing_hour")));
        p.add("holiday", d.has("holiday") && d.get("holiday").isJsonArray() ? d.get("holiday") : new JsonArray());
        return p;
    }

    private static String hour(JsonElement t) {
        if (t == null || !t.isJsonObject()) return null;
        return String.format(Locale.ENGLISH, "1970-01-01T%02d:%02d:00", (int) num(t.getAsJsonObject(), "hour"), (int) num(t.getAsJsonObject(), "minute"));
    }

    /** Image bytes from base64 text (optionally a data: URL); 400 when absent or not base64. */
    static byte[] image(String data) {
        if (data == null || data.isEmpty()) throw new StubServer.HttpError(400, "data is required");
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) data = data.substring(comma + 1);
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new StubServer.HttpError(400, "data is not base64");
        }
    }

    // ---------------------------------------------------------------- route between two points

    /**
     * A driving route in the JSON form the app's DirectionsJsonParser reads: routes[].legs[].steps[]
     * with encoded polylines. The path goes along the latitude first, then the longitude, in steps
     * of about 1 km, so it has real points between the two ends.
     */
    static JsonObject directions(String origin, String destination) {
        double[] a = latLng(origin), b = latLng(destination);
        JsonArray steps = new JsonArray();
        double[] corner = {b[0], a[1]};
        double total = 0;
        for (double[][] seg : new double[][][]{{a, corner}, {corner, b}}) {
            double km = Store.km(seg[0][0], seg[0][1], seg[1][0], seg[1][1]);
            if (km < 0.001) continue;
            int n = Math.max(1, (int) Math.ceil(km));
            List<double[]> pts = new ArrayList<>();
            for (int i = 0; i <= n; i++) {
                pts.add(new double[]{seg[0][0] + (seg[1][0] - seg[0][0]) * i / n, seg[0][1] + (seg[1][1] - seg[0][1]) * i / n});
            }
            total += km;
            steps.add(obj("distance", dist(km), "duration", dur(km),
                    "start_location", obj("lat", seg[0][0], "lng", seg[0][1]), "end_location", obj("lat", seg[1][0], "lng", seg[1][1]),
                    "polyline", obj("points", encode(pts)), "travel_mode", "DRIVING",
                    "html_instructions", (seg[0] == a ? "Head " + (b[0] >= a[0] ? "north" : "south") : "Turn " + (b[1] >= a[1] ? "east" : "west"))));
        }
        JsonObject leg = obj("distance", dist(total), "duration", dur(total),
                "start_location", obj("lat", a[0], "lng", a[1]), "end_location", obj("lat", b[0], "lng", b[1]), "steps", steps);
        List<double[]> overview = new ArrayList<>();
        overview.add(a);
        overview.add(corner);
        overview.add(b);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonArray routes = new JsonArray();
        // The status is always "OK" and the response always holds one route with one leg, whereas
        // a real directions service can answer with other statuses, such as no route found, or
        // with several routes.
        routes.add(obj("legs", legs, "overview_polyline", obj("points", encode(overview)), "summary", "stand-in route"));
        return obj("routes", routes, "status", "OK");
    }

    private static JsonObject dist(double km) {
        return obj("text", String.format(Locale.ENGLISH, "%.1f km", km), "value", Math.round(km * 1000));
    }

    private static JsonObject dur(double km) {
        // Travel time is taken from a fixed 40 km/h over the kilometres of the path, so two routes
        // of the same length always get the same duration; a real directions service works it out
        // from its own road and traffic data.
        long s = Math.round(km / 40.0 * 3600); // 40 km/h in town
        return obj("text", (s / 60) + " mins", "value", s);
    }

    /**
     * Only a "lat,lng" pair is read here, and anything else ends in a 400 error, whereas public
     * directions services also take an address or a place name as origin or destination.
     */
    private static double[] latLng(String s) {
        if (s == null) throw new StubServer.HttpError(400, "origin and destination are required");
        String[] p = s.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (Exception e) {
            throw new StubServer.HttpError(400, "points are written lat,lng");
        }
    }

    /** The encoded polyline format (1e5 scale, zigzag differences in 5-bit chunks + 63). */
    static String encode(List<double[]> pts) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            enc(lat - lastLat, b);
            enc(lng - lastLng, b);
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    private static void enc(long v, StringBuilder b) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }
}
