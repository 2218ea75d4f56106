/*
 * Checks the X-WSSE header that ApiClient's authenticated Retrofit adds for a user with a password
 * and salt. A local HttpServer, reached through the JVM's HTTP proxy properties, records the
 * header and answers with fixed user JSON. The test then rebuilds the expected PasswordDigest from
 * the password, the salt and the nonce that was sent.
 */
package com.quavonia.shamra.api;

import android.util.Base64;

import com.quavonia.shamra.data.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The X-WSSE header that ApiClient puts on a password user's requests. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    /**
     * The handler runs on the server's thread and the test reads on its own, so the header goes
     * through an AtomicReference; it stays null if no request arrives.
     */
    private final AtomicReference<String> wsse = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so whatever path getUserInfo asks for gets this
        // answer.
        server.createContext("/", exchange -> {
            wsse.set(exchange.getRequestHeaders().getFirst("X-WSSE"));
            byte[] body = "{\"username\":\"rami\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Clients that use the JVM's default proxy selector now send plain-HTTP requests to this
        // server, whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Cleared before stopping, so later tests don't proxy to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void passwordUserSendsDigestOverNonceHashedPasswordAndSalt() throws Exception {
        User user = new User(7, "rami", "secret-pass", "rami@mail.example", "Rami", "Haddad", "m",
                "1990-01-01", "", "1", "1", true, true, "", true, false);
        user.setSalt("s4lt");

        // The handler stores the header before it replies, so the header is set once blockingFirst
        // returns.
        User answer = ApiClient.getAuthenticatedRetrofit(user, "http://").create(ShamraApi.class)
                .getUserInfo(1, "1.0").blockingFirst();
        assertEquals("rami", answer.getUsername());

        String header = wsse.get();
        assertNotNull(header);
        Matcher m = Pattern.compile("UsernameToken Username=\"(.*)\", PasswordDigest=\"(.*)\", Nonce=\"(.*)\"").matcher(header);
        assertTrue(header, m.matches());
        assertEquals("rami", m.group(1));
        // Only the length of the decoded nonce is fixed; its content varies.
        String nonce = new String(Base64.decode(m.group(3), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals(20, nonce.length());

        // 5000 rounds of SHA-512 over the salted password, each round fed the previous digest first
        byte[] salted = "secret-pass{s4lt}".getBytes(StandardCharsets.UTF_8);
        MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
        byte[] hash = sha512.digest(salted);
        // Starts at 1 because the line above already did the first round, giving 5000 rounds in
        // all.
        for (int i = 1; i < 5000; i++) {
            sha512.update(hash);
            hash = sha512.digest(salted);
        }
        String hashed = Base64.encodeToString(hash, Base64.NO_WRAP);
        // The expected digest is SHA-1 over the decoded nonce, then the Base64 hash, then
        // "{s4lt}", sent Base64 without line wraps.
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest((nonce + hashed + "{s4lt}").getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.encodeToString(digest, Base64.NO_WRAP), m.group(2));
    }
}
