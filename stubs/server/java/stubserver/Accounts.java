// Stand-in for the app's backend, written for this project: user accounts, salts, the X-WSSE check
// for password users and the ASTRO-AUTH-KEY check for social users.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Users are items of kind "users" in the store, shaped like the app's User class (id, username,
 * email, firstName, lastName, gender, birthdate, cell, image, city, salt, social, network, ...).
 * Server-only keys: "_hash" (the hashed password), "_social" (network + ":" + access token of a
 * social account) and "_key" (the ASTRO-AUTH-KEY issued at social/auth). Seed users carry their
 * plain password in "_password" (see seed/users.json); it is hashed with their salt at start.
 */
final class Accounts {

    private static final Pattern WSSE = Pattern.compile(
            "UsernameToken\\s+Username=\"([^\"]*)\",\\s*PasswordDigest=\"([^\"]*)\",\\s*Nonce=\"([^\"]*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;

    Accounts(Store store) {
        this.store = store;
        for (JsonObject u : store.find("users", null)) {
            if (!u.has("salt") || Store.str(u, "salt", "").isEmpty()) u.addProperty("salt", newSalt());
            String plain = Store.str(u, "_password");
            if (plain != null) u.addProperty("_hash", hashPassword(Store.str(u, "salt"), plain));
            if (!u.has("id")) u.addProperty("id", store.nextId());
        }
    }

    /** SHA-512 of password + "{salt}", then 4999 rounds of SHA-512(previous + salted password), Base64. */
    static String hashPassword(String salt, String password) {
        if (salt != null && !salt.equals("")) {
            password += "{" + salt + "}";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] salted = password.getBytes(StandardCharsets.UTF_8);
            byte[] hashed = digest.digest(salted);
            for (int i = 1; i < 5000; i++) {
                byte[] ba = new byte[hashed.length + salted.length];
                System.arraycopy(hashed, 0, ba, 0, hashed.length);
                System.arraycopy(salted, 0, ba, hashed.length, salted.length);
                hashed = digest.digest(ba);
            }
            return Base64.getEncoder().encodeToString(hashed);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64(SHA-1(nonce + hashedPassword + "{salt}")). */
    static String passwordDigest(String nonce, String hashedPassword, String salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] d = md.digest((nonce + hashedPassword + "{" + salt + "}").getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String newSalt() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (byte x : b) s.append(chars.charAt((x & 0xff) % chars.length())).append(chars.charAt(((x & 0xff) / 7) % chars.length()));
        return s.toString();
    }

    static String newKey() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** A user by username or e-mail (case-insensitive), or null. */
    JsonObject find(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        String n = name.trim().toLowerCase(Locale.ROOT);
        return store.first("users", u -> n.equals(Store.str(u, "username", "").toLowerCase(Locale.ROOT))
                || n.equals(Store.str(u, "email", "").toLowerCase(Locale.ROOT)));
    }

    JsonObject byUsername(String name) {
        if (name == null) return null;
        String n = name.trim().toLowerCase(Locale.ROOT);
        return store.first("users", u -> n.equals(Store.str(u, "username", "").toLowerCase(Locale.ROOT)));
    }

    /** Stores a new password user with a fresh salt. */
    JsonObject register(JsonObject profile, String password) {
        String salt = newSalt();
        profile.addProperty("salt", salt);
        profile.addProperty("_hash", hashPassword(salt, password));
        profile.addProperty("social", false);
        profile.addProperty("pass_change", "on");
        profile.addProperty("isCustomer", false);
        profile.addProperty("notification", "1");
        return store.add("users", profile);
    }

    void setPassword(JsonObject user, String password) {
        String salt = newSalt();
        user.addProperty("salt", salt);
        user.addProperty("_hash", hashPassword(salt, password));
    }

    boolean checkPassword(JsonObject user, String password) {
        String hash = Store.str(user, "_hash");
        return hash != null && password != null && hash.equals(hashPassword(Store.str(user, "salt"), password));
    }

    /**
     * The user the request's credentials name, or null when it sends none. Credentials that are
     * sent but wrong are refused with 401.
     */
    JsonObject optional(StubServer.Req r) {
        String wsse = r.header("X-WSSE");
        String key = r.header("ASTRO-AUTH-KEY");
        if (wsse != null) {
            Matcher m = WSSE.matcher(wsse);
            if (!m.find()) throw new StubServer.HttpError(401, "malformed X-WSSE header");
            // the app's guest (lazy) user signs its requests too: it reads as nobody
            if ("lazyuser".equals(m.group(1))) return null;
            JsonObject user = find(m.group(1));
            if (user == null || Store.str(user, "_hash") == null) throw new StubServer.HttpError(401, "unknown user");
            String nonce;
            try {
                nonce = new String(Base64.getDecoder().decode(m.group(3)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new StubServer.HttpError(401, "bad nonce");
            }
            String salt = Store.str(user, "salt", "");
            String expected = passwordDigest(nonce, Store.str(user, "_hash"), salt);
            if (!expected.equals(m.group(2))) throw new StubServer.HttpError(401, "wrong password digest");
            return user;
        }
        if (key != null) {
            JsonObject user = store.first("users", u -> key.equals(Store.str(u, "_key")));
            if (user == null) throw new StubServer.HttpError(401, "unknown ASTRO-AUTH-KEY");
            return user;
        }
        return null;
    }

    /** The request's user; 401 when it sends no credentials or wrong ones. */
    JsonObject required(StubServer.Req r) {
        JsonObject u = optional(r);
        if (u == null) throw new StubServer.HttpError(401, "this call needs a logged-in user");
        return u;
    }

    /** A social account by network and access token, or null. */
    JsonObject social(String network, String token) {
        String id = network + ":" + token;
        return store.first("users", u -> id.equals(Store.str(u, "_social")));
    }

    /** Issues a fresh ASTRO-AUTH-KEY to a social user; the earlier one stops working. */
    String issueKey(JsonObject user) {
        String key = newKey();
        user.addProperty("_key", key);
        user.addProperty("astro_auth_token", key);
        return key;
    }
}
