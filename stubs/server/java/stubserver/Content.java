// Stand-in for the app's backend, written for this project: news, videos, web search, comments,
// research (academia) and scholarships.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.Api.need;
import static stubserver.Api.now;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.pub;
import static stubserver.Store.pubAll;
import static stubserver.Store.str;

final class Content {

    static final int PAGE_SIZE = 10;
    private final Api api;
    private final Store store;

    Content(Api api) {
        this.api = api;
        this.store = api.store;
    }

    // ---------------------------------------------------------------- search hits

    /** An Elasticsearch-like hit: _index, _type, _id, _source, highlight. */
    static JsonObject hit(String index, JsonObject item, String q, String titleKey, String textKey) {
        JsonObject h = new JsonObject();
        h.addProperty("_index", index);
        h.addProperty("_type", index);
        h.addProperty("_id", str(item, "id"));
        h.add("_source", pub(item));
        h.add("highlight", highlight(q, str(item, titleKey, ""), str(item, textKey, "")));
        return h;
    }

    /** Highlight {title: [..], content: [..]} with each word of q wrapped in &lt;b&gt;; null without q. */
    static JsonElement highlight(String q, String title, String text) {
        if (q == null || q.trim().isEmpty()) return com.google.gson.JsonNull.INSTANCE;
        JsonObject h = new JsonObject();
        h.add("title", one(mark(title, q)));
        String snippet = text.length() > 160 ? text.substring(0, 160) : text;
        for (String w : q.trim().split("\\s+")) {
            int i = text.toLowerCase(Locale.ROOT).indexOf(w.toLowerCase(Locale.ROOT));
            if (i >= 0) {
                snippet = text.substring(Math.max(0, i - 60), Math.min(text.length(), i + 100));
                break;
            }
        }
        h.add("content", one(mark(snippet, q)));
        return h;
    }

    private static JsonArray one(String s) {
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    static String mark(String text, String q) {
        String out = text;
        for (String w : q.trim().split("\\s+")) {
            if (w.isEmpty()) continue;
            out = out.replaceAll("(?i)(" + java.util.regex.Pattern.quote(w) + ")", "<b>$1</b>");
        }
        return out;
    }

    /** Newest first by the given date key. */
    static Comparator<JsonObject> newest(String key) {
        return Store.byStr(key).reversed();
    }

    static List<JsonObject> hits(String index, List<JsonObject> items, String q, String titleKey, String textKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) out.add(hit(index, o, q, titleKey, textKey));
        return out;
    }

    private String q(StubServer.Req r) {
        return r.q("q", r.q("oq", ""));
    }

    void routes() {
        newsRoutes();
        videoRoutes();
        webRoutes();
        commentRoutes();
        researchRoutes();
    }

    // ---------------------------------------------------------------- news

    private void newsRoutes() {
        api.route("GET", "news/search", r -> {
            String q = q(r);
            List<JsonObject> l = store.find("news", o -> Store.matches(o, q, "title", "prief", "content", "source_name"));
            l.sort(newest("publish_date"));
            int page = r.qi("page", 1);
            List<JsonObject> slice = Store.page(l, page, PAGE_SIZE);
            JsonObject res = api.searchPage(hits("news", slice, q, "title", "content"), 1, PAGE_SIZE, "uploads/news/");
            res.addProperty("count", l.size());
            res.addProperty("page", Math.max(1, page));
            res.addProperty("pageCount", Store.pageCount(l.size(), PAGE_SIZE));
            if (l.isEmpty()) res.addProperty("correction", correction(q, "news", "title"));
            return res;
        });

        // Latest news of one category (q = category name), newest or most read first.
        api.route("GET", "news/cat", r -> {
            String cat = r.q("q", "");
            List<JsonObject> l = store.find("news", o -> cat.isEmpty() || cat.equals("all") || cat.equals(str(o, "category")));
            String order = r.q("order", "date").toLowerCase(Locale.ROOT);
            if (order.contains("hit") || order.contains("popular") || order.contains("read")) {
                l.sort(Store.byNum("hits").reversed());
            } else {
                l.sort(newest("publish_date"));
            }
            int page = r.qi("page", 1);
            JsonObject res = new JsonObject();
            res.add("result", pubAll(hits("news", Store.page(l, page, PAGE_SIZE), null, "title", "content")));
            res.addProperty("pageCount", Store.pageCount(l.size(), PAGE_SIZE));
            res.addProperty("count", l.size());
            res.addProperty("src", "uploads/news/");
            return res;
        });
    }

    /** The title word closest to q (by edit distance), offered when a search finds nothing. */
    String correction(String q, String kind, String key) {
        if (q == null || q.trim().isEmpty()) return null;
        String best = null;
        int bestD = 3;
        for (JsonObject o : store.find(kind, null)) {
            for (String w : str(o, key, "").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                int d = distance(q.trim().toLowerCase(Locale.ROOT), w);
                if (w.length() > 2 && d < bestD) {
                    bestD = d;
                    best = w;
                }
            }
        }
        return best;
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }

    // ---------------------------------------------------------------- videos

    private void videoRoutes() {
        api.route("GET", "video/search", r -> {
            String q = q(r);
            List<JsonObject> l = store.find("videos", o -> Store.matches(o, q, "title", "content", "keywords", "source_name"));
            l.sort(newest("original_date"));
            int page = r.qi("page", 1);
            JsonObject res = api.searchPage(hits("video", Store.page(l, page, PAGE_SIZE), q, "title", "content"), 1, PAGE_SIZE, "uploads/videos/");
            res.addProperty("count", l.size());
            res.addProperty("page", Math.max(1, page));
            res.addProperty("pageCount", Store.pageCount(l.size(), PAGE_SIZE));
            if (l.isEmpty()) res.addProperty("correction", correction(q, "videos", "title"));
            return res;
        });

        // Videos of one type by its name; a general type lists every video.
        api.route("GET", "customs/{list}/list", r -> {
            String list = r.p("list");
            JsonObject type = store.first("video_types", o -> list.equals(str(o, "name")) || list.equals(str(o, "id")));
            if (type == null) throw new StubServer.HttpError(404, "no video list " + list);
            boolean general = type.has("general") && type.get("general").getAsBoolean();
            List<JsonObject> l = store.find("videos", o -> general || str(type, "name").equals(str(o, "category")));
            l.sort(newest("original_date"));
            int page = r.qi("page", 1);
            JsonObject res = api.searchPage(hits("video", Store.page(l, page, PAGE_SIZE), null, "title", "content"), 1, PAGE_SIZE, "uploads/videos/");
            res.addProperty("count", l.size());
            res.addProperty("page", Math.max(1, page));
            res.addProperty("pageCount", Store.pageCount(l.size(), PAGE_SIZE));
            return res;
        });

        // Counts a view of a video (or any search hit) before the app opens it.
        api.route("GET", "video/redirect", r -> {
            String id = need(r.q("urlID", null), "urlID");
            JsonObject v = store.byId("videos", id);
            if (v == null) v = store.byId("news", id);
            if (v == null) throw new StubServer.HttpError(404, "no such item");
            v.addProperty("hits", String.valueOf((long) num(v, "hits") + 1));
            return "success";
        });

        api.route("POST", "reports/vedios", r -> report(r, "videos"));
    }

    /** Stores a report {application, itemId, report, message} of a logged-in user. */
    StubServer.Reply report(StubServer.Req r, String kind) {
        JsonObject u = api.accounts.required(r);
        JsonObject b = r.body();
        String itemId = need(str(b, "itemId", str(b, "id", str(b, "placeId"))), "itemId");
        String reason = need(str(b, "report", str(b, "reason", str(b, "type"))), "report");
        if (store.byId(kind, itemId) == null) throw new StubServer.HttpError(404, "no such item");
        JsonObject rep = obj("kind", kind, "itemId", itemId, "report", reason, "message", str(b, "message"),
                "user", str(u, "username"), "time", now());
        store.add("reports", rep);
        return StubServer.Reply.json(obj("success", true, "message", "Thank you, the report was received."));
    }

    // ---------------------------------------------------------------- web search

    private void webRoutes() {
        api.route("GET", "web/search", r -> {
            long started = System.currentTimeMillis();
            String q = q(r);
            if (q.isEmpty()) throw new StubServer.HttpError(400, "q is required");
            List<JsonObject> l = store.find("web", o -> Store.matches(o, q, "title", "content", "description", "host"));
            for (JsonObject n : store.find("news", o -> Store.matches(o, q, "title", "prief", "content"))) {
                JsonObject w = n.deepCopy();
                w.addProperty("type", "news");
                w.addProperty("host", "shamranews");
                l.add(w);
            }
            int page = r.qi("page", 1);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : Store.page(l, page, PAGE_SIZE)) {
                JsonObject h = hit("web", o, q, "title", "content");
                h.addProperty("webType", 2);
                items.add(h);
            }
            JsonObject res = api.searchPage(items, 1, PAGE_SIZE, null);
            res.addProperty("count", l.size());
            res.addProperty("page", Math.max(1, page));
            res.addProperty("pageCount", Store.pageCount(l.size(), PAGE_SIZE));
            res.addProperty("time", System.currentTimeMillis() - started); // milliseconds, a whole number as the app reads it
            res.addProperty("placesSrc", "uploads/places/");
            res.addProperty("newsSrc", "/uploads/news/");
            res.addProperty("Advsrc", "uploads/ads/");
            List<JsonObject> ads = store.find("ads", o -> Store.matches(o, q, "advHeader", "advDetails"));
            res.add("Ads", pubAll(ads));
            if (page <= 1) res.add("customized", customized(q));
            if (l.isEmpty()) res.addProperty("correction", correction(q, "web", "title"));
            return res;
        });
    }

    /** Cards shown above the web hits: weather of a named city, exchange rates, matching places. */
    private JsonObject customized(String q) {
        JsonObject c = new JsonObject();
        String lower = q.toLowerCase(Locale.ROOT);
        for (JsonObject city : store.find("cities", null)) {
            if (!lower.contains(str(city, "name", "").toLowerCase(Locale.ROOT))) continue;
            JsonObject w = store.first("weather", o -> str(city, "id").equals(str(o, "_city")));
            if (w != null) {
                JsonObject cw = pub(w);
                cw.addProperty("city", str(city, "label"));
                cw.addProperty("webType", 7);
                c.add("weather", cw);
            }
            break;
        }
        JsonArray exchange = new JsonArray();
        for (JsonObject cur : store.find("currencies", o -> Store.matches(o, q, "currency_name_en", "currency_name_ar", "currency_abv"))) {
            JsonObject today = People.latestRate(store, str(cur, "id"));
            if (today == null) continue;
            exchange.add(obj("name", str(cur, "currency_name_en"), "cbLowerBand", str(today, "cbLowerBand"),
                    "cbUpperBand", str(today, "cbUpperBand"), "pmLowerBand", str(today, "pmLowerBand"), "pmUpperBand", str(today, "pmUpperBand")));
        }
        if (exchange.size() > 0) c.add("exchange", exchange);
        JsonArray places = new JsonArray();
        for (JsonObject p : store.find("places", o -> Store.matches(o, q, "name", "description", "vicinity", "type"))) {
            JsonObject cp = new Places(api).view(p, null, null, null);
            cp.add("invId", p.get("id"));
            places.add(cp);
            if (places.size() == 5) break;
        }
        if (places.size() > 0) c.add("places", places);
        c.addProperty("src", "uploads/places/");
        return c;
    }

    // ---------------------------------------------------------------- comments and replies

    private JsonObject commentView(JsonObject c, JsonObject viewer) {
        JsonObject v = pub(c);
        JsonObject author = api.accounts.byUsername(str(c, "_user"));
        if (author != null) {
            v.addProperty("username", str(author, "username"));
            v.addProperty("first_name", str(author, "firstName"));
            v.addProperty("last_name", str(author, "lastName"));
            v.addProperty("firstName", str(author, "firstName"));
            v.addProperty("lastName", str(author, "lastName"));
            v.addProperty("gender", str(author, "gender"));
            String img = str(author, "image", "");
            v.addProperty("user_pic", img.substring(img.lastIndexOf('/') + 1));
        }
        String id = str(c, "id");
        List<JsonObject> votes = store.find("votes", o -> id.equals(str(o, "comment")));
        long yes = votes.stream().filter(o -> "1".equals(str(o, "vote")) || "yes".equals(str(o, "vote"))).count();
        v.addProperty("yes", String.valueOf(yes));
        v.addProperty("no", String.valueOf(votes.size() - yes));
        v.addProperty("votes", String.valueOf(yes - (votes.size() - yes)));
        String mine = "0"; // the app reads "0" as no vote
        if (viewer != null) {
            for (JsonObject o : votes) if (str(viewer, "username").equals(str(o, "user"))) mine = str(o, "vote");
        }
        v.addProperty("my_vote", mine);
        v.addProperty("replays_count", String.valueOf(store.find("comments", o -> id.equals(str(o, "_parent")) && !o.has("_deleted")).size()));
        return v;
    }

    private void commentRoutes() {
        api.route("GET", "comments/{type}/{typeId}", r -> {
            String type = r.p("type"), typeId = r.p("typeId");
            JsonObject viewer = api.accounts.optional(r);
            boolean withDeleted = r.qi("deleted", 0) == 1;
            List<JsonObject> l = store.find("comments", o -> type.equals(str(o, "_ctype")) && typeId.equals(str(o, "_ctypeId"))
                    && !o.has("_parent") && (withDeleted || !o.has("_deleted")));
            l.sort(newest("datetime"));
            int size = Math.max(1, r.qi("pageSize", PAGE_SIZE));
            int page = r.qi("page", 0); // the comments screen counts pages from 0
            JsonArray data = new JsonArray();
            for (JsonObject c : Store.page(l, page + 1, size)) data.add(commentView(c, viewer));
            JsonObject res = obj("data", data, "all_count", l.size(), "pages_num", Store.pageCount(l.size(), size),
                    "page_num", page, "page_size", size);
            return res;
        });

        api.route("GET", "comments/{comment_id}/replays", r -> {
            String id = r.p("comment_id");
            if (store.byId("comments", id) == null) throw new StubServer.HttpError(404, "no such comment");
            JsonObject viewer = api.accounts.optional(r);
            boolean withDeleted = r.qi("deleted", 0) == 1;
            List<JsonObject> l = store.find("comments", o -> id.equals(str(o, "_parent")) && (withDeleted || !o.has("_deleted")));
            l.sort(Store.byStr("datetime"));
            int size = Math.max(1, r.qi("pageSize", PAGE_SIZE));
            int page = r.qi("page", 0);
            JsonArray data = new JsonArray();
            for (JsonObject c : Store.page(l, page + 1, size)) data.add(commentView(c, viewer));
            return obj("data", data, "pages_num", Store.pageCount(l.size(), size), "page_num", page, "page_size", size,
                    "replays_count", l.size());
        });

        // A comment {text, type, typeId} or, with parent_id, a reply to one.
        api.route("POST", "comments", r -> {
            JsonObject u = api.accounts.required(r);
            JsonObject b = r.body();
            String text = need(str(b, "text"), "text");
            JsonObject c = obj("text", text, "datetime", now(), "_user", str(u, "username"));
            String parent = str(b, "parent_id");
            if (parent != null) {
                JsonObject p = store.byId("comments", parent);
                if (p == null || p.has("_deleted")) throw new StubServer.HttpError(404, "no such comment");
                c.addProperty("_parent", parent);
                c.addProperty("_ctype", str(p, "_ctype"));
                c.addProperty("_ctypeId", str(p, "_ctypeId"));
            } else {
                c.addProperty("_ctype", need(str(b, "type"), "type"));
                c.addProperty("_ctypeId", need(str(b, "typeId"), "typeId"));
            }
            store.add("comments", c);
            JsonObject v = commentView(c, u);
            String img = str(u, "image", "");
            v.add("user", obj("username", str(u, "username"), "firstName", str(u, "firstName"), "lastName", str(u, "lastName"),
                    "first_name", str(u, "firstName"), "last_name", str(u, "lastName"), "gender", str(u, "gender"),
                    "image", img.substring(img.lastIndexOf('/') + 1), "user_pic", img.substring(img.lastIndexOf('/') + 1)));
            v.addProperty("child_comments_count", 0);
            if (parent != null) v.addProperty("parent_id", Long.parseLong(parent));
            return v;
        });

        api.route("POST", "comments/{comment_id}/votes", r -> {
            JsonObject u = api.accounts.required(r);
            String id = r.p("comment_id");
            if (store.byId("comments", id) == null) throw new StubServer.HttpError(404, "no such comment");
            String vote = need(str(r.body(), "vote"), "vote");
            store.remove("votes", o -> id.equals(str(o, "comment")) && str(u, "username").equals(str(o, "user")));
            if (!vote.equals("0") && !vote.equals("none")) {
                store.add("votes", obj("comment", id, "user", str(u, "username"), "vote", vote));
            }
            return obj("message", "done");
        });

        api.route("DELETE", "comments/{comment_id}", r -> {
            JsonObject u = api.accounts.required(r);
            JsonObject c = store.byId("comments", r.p("comment_id"));
            if (c == null || c.has("_deleted")) throw new StubServer.HttpError(404, "no such comment");
            if (!str(u, "username").equals(str(c, "_user"))) throw new StubServer.HttpError(403, "not your comment");
            c.addProperty("_deleted", true);
            return obj("message", "done");
        });
    }

    // ---------------------------------------------------------------- research and scholarships

    private static final String[] RESEARCH_TEXT = {"title_en", "title_ar", "content", "tags", "contributers_ar", "publisher", "field"};

    private List<JsonObject> research(java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> l = store.find("research", o -> !o.has("_pending") && f.test(o));
        l.sort(newest("publication_date"));
        return l;
    }

    static boolean listHas(JsonObject o, String key, String value) {
        if (value == null) return false;
        for (String s : str(o, key, "").split(",")) if (s.trim().equalsIgnoreCase(value.trim())) return true;
        return false;
    }

    /** A SearchResult of Academia (plain items, not hits). */
    private JsonObject academiaPage(List<JsonObject> l, int page) {
        JsonObject res = api.searchPage(l, page, PAGE_SIZE, "uploads/research/");
        res.addProperty("pageNumber", Math.max(1, page));
        return res;
    }

    private int page(StubServer.Req r) {
        return r.qi("page", r.qi("pageNumber", 1));
    }

    private void researchRoutes() {
        api.route("GET", "academia/search", r -> {
            String tag = r.q("tag", null), slug = r.q("slug", null);
            String q = q(r);
            List<JsonObject> l;
            if (tag != null) l = research(o -> listHas(o, "tagSlug", tag) || listHas(o, "tags", tag));
            else if (slug != null) l = research(o -> slug.equals(str(o, "publisher_slug")) || listHas(o, "contributerSlug", slug));
            else l = research(o -> Store.matches(o, q, RESEARCH_TEXT));
            int page = page(r);
            JsonObject res = api.searchPage(hits("academia", Store.page(l, page, PAGE_SIZE), tag == null && slug == null ? q : null, "title_en", "content"), 1, PAGE_SIZE, "uploads/research/");
            res.addProperty("count", l.size());
            res.addProperty("page", Math.max(1, page));
            res.addProperty("pageCount", Store.pageCount(l.size(), PAGE_SIZE));
            if (l.isEmpty()) res.addProperty("correction", correction(q, "research", "title_en"));
            return res;
        });
        api.route("GET", "tag/result", r -> {
            String tag = need(r.q("tag", r.q("slug", null)), "tag");
            return academiaPage(research(o -> listHas(o, "tagSlug", tag) || listHas(o, "tags", tag)), page(r));
        });
        api.route("GET", "category/result", r -> {
            String cat = need(r.q("catId", r.q("cat", null)), "catId");
            // catId 0 is the app's "all researches" entry
            return academiaPage(research(o -> cat.equals("0") || cat.equals(str(o, "_type_id"))), page(r));
        });
        api.route("GET", "field/result", r -> {
            String f = need(r.q("f", r.q("slug", null)), "f");
            return academiaPage(research(o -> f.equals(str(o, "field_slug"))), page(r));
        });
        api.route("GET", "researches/publisher/list", r -> {
            String slug = need(r.q("slug", null), "slug");
            return academiaPage(research(o -> slug.equals(str(o, "publisher_slug"))), page(r));
        });
        api.route("GET", "researches/contributer/list", r -> {
            String slug = need(r.q("slug", null), "slug");
            return academiaPage(research(o -> listHas(o, "contributerSlug", slug)), page(r));
        });
        api.route("GET", "researches/by/category/and/field", r -> byTypeAnd(r, "field_slug"));
        api.route("GET", "researches/by/category/and/publisher", r -> byTypeAnd(r, "publisher_slug"));

        // Research the logged-in user is named in as a contributer.
        api.route("GET", "related/researches/list", r -> {
            JsonObject u = api.accounts.required(r);
            String me = str(u, "username");
            String name = (str(u, "firstName", "") + "-" + str(u, "lastName", "")).toLowerCase(Locale.ROOT);
            return academiaPage(research(o -> listHas(o, "contributerSlug", me) || listHas(o, "contributerSlug", name)
                    || str(o, "_contributer_users", "").contains(me)), r.qi("page", 1));
        });
        api.route("GET", "researches/adder/list", r -> {
            JsonObject u = api.accounts.required(r);
            List<JsonObject> l = store.find("research", o -> str(u, "username").equals(str(o, "_adder")));
            l.sort(newest("timestamp"));
            return academiaPage(l, r.qi("page", 1));
        });

        api.route("GET", "academia/info", r -> {
            JsonObject a = store.byId("research", need(r.q("id", null), "id"));
            if (a == null) throw new StubServer.HttpError(404, "no such research");
            a.addProperty("hits", String.valueOf((long) num(a, "hits") + 1));
            JsonObject info = obj("id", a.get("id"), "arabicAbstract", str(a, "arabicAbstract"), "englishAbstract", str(a, "englishAbstract"),
                    "document", str(a, "document"), "first_name", str(a, "first_name"), "last_name", str(a, "last_name"),
                    "field", str(a, "field"), "field_slug", str(a, "field_slug"),
                    "researchReferences", a.has("researchReferences") ? a.get("researchReferences") : new JsonArray());
            byte[] f = store.files.get("research/" + str(a, "document"));
            return obj("src", "uploads/research/", "result", info,
                    "contributers", a.has("contributers") ? a.get("contributers") : new JsonArray(),
                    "size", f != null ? f.length : (long) num(a, "size"));
        });

        api.route("GET", "research/file", r -> {
            String name = need(r.q("name", null), "name");
            if (store.first("research", o -> name.equals(str(o, "document"))) == null) throw new StubServer.HttpError(404, "no such file");
            return "library.example/api/research/file?name=" + name;
        });

        // Upload of a new research: parts "document" (the file) and "content" (DocumentInfo JSON).
        api.route("POST", "news/researches", r -> {
            JsonObject u = api.accounts.required(r);
            Multipart.Part doc = r.parts.get("document");
            Multipart.Part content = r.parts.get("content");
            if (doc == null || content == null) throw new StubServer.HttpError(400, "parts document and content are required");
            JsonObject info;
            try {
                info = com.google.gson.JsonParser.parseString(content.text()).getAsJsonObject();
            } catch (Exception e) {
                throw new StubServer.HttpError(400, "content is not JSON");
            }
            // the app requires only the Arabic title; the English one may come empty
            String title = str(info, "englishFullTitle", "").trim().isEmpty() ? str(info, "arabicFullTitle") : str(info, "englishFullTitle");
            if (title == null || title.trim().isEmpty()) return obj("status", "failed", "slug", null);
            String slug = title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "") + "-" + store.nextId();
            String docName = slug + (doc.filename != null && doc.filename.contains(".") ? doc.filename.substring(doc.filename.lastIndexOf('.')) : ".pdf");
            store.files.put("research/" + docName, doc.data);
            JsonObject type = store.byId("academia_types", str(info, "researchCategory"));
            JsonObject publisher = store.byId("academia_publishers", str(info, "publisher"));
            JsonObject field = null;
            if (info.has("fields") && info.get("fields").isJsonArray() && info.getAsJsonArray("fields").size() > 0) {
                field = store.byId("academia_fields", info.getAsJsonArray("fields").get(0).getAsString());
            }
            StringBuilder names = new StringBuilder(), slugs = new StringBuilder();
            JsonArray contributers = new JsonArray();
            if (info.has("researchContributersRoles") && info.get("researchContributersRoles").isJsonArray()) {
                for (JsonElement e : info.getAsJsonArray("researchContributersRoles")) {
                    JsonObject c = e.getAsJsonObject().getAsJsonObject("contributer");
                    String name = str(c, "fullName", "");
                    String cslug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
                    if (names.length() > 0) { names.append(", "); slugs.append(","); }
                    names.append(name);
                    slugs.append(cslug);
                    contributers.add(obj("role_name", str(store.byId("academia_roles", str(e.getAsJsonObject(), "role")), "label"), "contributers_ar", name, "contributerSlug", cslug, "email", str(c, "email")));
                }
            }
            String tags = str(info, "tags", "");
            JsonObject date = info.has("publicationDate") && info.get("publicationDate").isJsonObject() ? info.getAsJsonObject("publicationDate") : null;
            JsonObject a = obj("title_en", str(info, "englishFullTitle"), "title_ar", str(info, "arabicFullTitle"),
                    "englishAbstract", str(info, "englishAbstract"), "arabicAbstract", str(info, "arabicAbstract"),
                    "content", str(info, "englishAbstract", str(info, "arabicAbstract")),
                    "tags", tags, "tagSlug", tags.toLowerCase(Locale.ROOT).replace(' ', '-'),
                    "_type_id", str(info, "researchCategory"), "category_ar", type == null ? null : str(type, "label"),
                    "publisher", publisher == null ? str(info, "textualPublisher") : str(publisher, "label"),
                    "publisher_ar", publisher == null ? str(info, "textualPublisher") : str(publisher, "label"),
                    "publisher_slug", publisher == null ? null : str(publisher, "name"),
                    "field", field == null ? null : str(field, "label"), "field_slug", field == null ? null : str(field, "name"),
                    "contributers_ar", names.toString(), "contributerSlug", slugs.toString(), "contributers", contributers,
                    "researchReferences", info.has("researchReferences") ? info.get("researchReferences") : new JsonArray(),
                    "first_name", str(u, "firstName"), "last_name", str(u, "lastName"),
                    "hits", "0", "timestamp", now(), "slug", slug, "document", docName, "size", doc.data.length,
                    "publication_date", Api.birthdate(date), "_adder", str(u, "username"));
            store.add("research", a);
            return obj("status", "success", "slug", slug);
        });

        api.route("GET", "acadima/scholar", r -> {
            String q = r.q("q", "");
            List<JsonObject> l = store.find("scholarships", o -> Store.matches(o, q, "title", "description", "keywords", "category", "source_name"));
            l.sort(newest("tstamp"));
            List<JsonObject> slice = Store.page(l, r.qi("page", 1), PAGE_SIZE);
            return obj("result", pubAll(hits("scholarships", slice, q, "title", "description")), "count", l.size());
        });
    }

    /** ResearchesResult of one academia type plus a field or publisher slug. */
    private JsonObject byTypeAnd(StubServer.Req r, String key) {
        String type = r.q("catId", r.q("category", r.q("type", null)));
        String slug = r.q("slug", r.q("f", r.q("field", r.q("publisher", null))));
        List<JsonObject> l = research(o -> (type == null || type.equals(str(o, "_type_id"))) && (slug == null || slug.equals(str(o, key))));
        int page = page(r);
        return obj("result", pubAll(Store.page(l, page, PAGE_SIZE)), "pageNumber", Math.max(1, page),
                "pageCount", Store.pageCount(l.size(), PAGE_SIZE), "count", l.size());
    }
}
