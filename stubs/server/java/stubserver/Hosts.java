// Stand-in for the app's backend, written for this project: the hosts besides the API - images
// (plain placeholder pictures), research files, redirects and the few web pages the app opens.
package stubserver;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class Hosts {

    private final Store store;
    private final Accounts accounts;

    Hosts(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    StubServer.Reply handle(StubServer.Req r) {
        String path = r.path;
        String lower = path.toLowerCase(Locale.ROOT);
        // research files; the credentials sent are checked as the API checks them
        if (lower.equals("/api/research/file")) {
            accounts.optional(r);
            return researchFile(r.q("name", ""));
        }
        // routes between two points, for the place screen's map
        if (lower.equals("/maps/api/directions/json")) {
            return StubServer.Reply.json(Places.directions(r.q("origin", null), r.q("destination", null)));
        }
        // redirects: scholarship links and ad clicks
        if (lower.equals("/redirect") || lower.equals("/business/adsredirect")) {
            String url = r.q("url", null);
            if (url == null) throw new StubServer.HttpError(400, "url is required");
            if (r.query.containsKey("adId")) {
                JsonObject ad = store.byId("ads", r.query.get("adId"));
                if (ad != null) ad.addProperty("_clicks", Store.num(ad, "_clicks") + 1);
            }
            return StubServer.Reply.redirect(url);
        }
        byte[] uploaded = store.files.get(path);
        if (uploaded != null) return StubServer.Reply.bytes(type(lower), uploaded);
        if (isImage(lower)) {
            return StubServer.Reply.bytes("image/png", placeholderPng(path));
        }
        if (lower.equals("/api/contest/details")) {
            StringBuilder b = new StringBuilder("<h1>Contest</h1>");
            for (JsonObject c : store.find("contest", null)) {
                b.append("<h2>").append(esc(Store.str(c, "title", ""))).append("</h2><p>")
                        .append(esc(Store.str(c, "details", ""))).append("</p>");
            }
            return page(b.toString());
        }
        if (lower.endsWith(".apk")) {
            return StubServer.Reply.bytes("application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        return page("<h1>" + esc(r.host) + "</h1><p>Stand-in page for " + esc(path) + ".</p>");
    }

    private StubServer.Reply researchFile(String name) {
        if (name.isEmpty()) throw new StubServer.HttpError(400, "name is required");
        byte[] f = store.files.get("research/" + name);
        if (f != null) return StubServer.Reply.bytes(type(name.toLowerCase(Locale.ROOT)), f);
        JsonObject info = store.first("research", o -> name.equals(Store.str(o, "document")));
        if (info == null) throw new StubServer.HttpError(404, "no such file");
        return StubServer.Reply.bytes("application/pdf", pdf(Store.str(info, "title_en", name)));
    }

    static boolean isImage(String lower) {
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                || lower.endsWith(".webp") || lower.contains("/uploads/") || lower.contains("/images/")
                || lower.contains("/img/") || lower.contains("/icons/") || lower.contains("/media/");
    }

    private static String type(String lower) {
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** A small one-coloured PNG; the colour follows the path so different pictures look different. */
    static byte[] placeholderPng(String seed) {
        int h = seed.hashCode();
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x80 | (h & 0x7f), 0x80 | ((h >> 8) & 0x7f), 0x80 | ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 48, 48);
        g.setColor(Color.WHITE);
        g.drawRect(4, 4, 39, 39);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF holding a title. */
    static byte[] pdf(String title) {
        String text = title.replaceAll("[^A-Za-z0-9 .,-]", " ");
        String stream = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static StubServer.Reply page(String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in</title></head><body>"
                + body + "</body></html>";
        return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
