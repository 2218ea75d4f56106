package com.quavonia.shamra.api;

import c.aa;
import c.ac;
import c.u;
import c.x;

import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ShamraUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps one shared Retrofit instance, rebuilt whenever callers switch between the credentialed and
 * the plain client.
 */
public class ApiClient {

    // true while the shared instance carries user credentials, so getRetrofit has to rebuild it
    private static boolean rebuildRequired = true;
    private static User currentUser;

    private static Retrofit retrofit = null;

    /**
     * Reuses the shared instance only if this method last built it, for a user that
     * ShamraUtils.isSameUser matches, and getRetrofit has not replaced it since. Otherwise a new
     * client is built.
     */
    public static Retrofit getAuthenticatedRetrofit(final User user, String base_url) {

        if(retrofit == null || !rebuildRequired || currentUser == null || !ShamraUtils.isSameUser(user, currentUser) ) {
            c.b.a_2 logging_interceptor = new c.b.a_2();
            logging_interceptor.a(c.b.a_2.a_3.BASIC);
            x.a_2 httpClient = new x.a_2();
            httpClient.a(logging_interceptor);
            httpClient.b(1, TimeUnit.MINUTES).a(1, TimeUnit.MINUTES);
            // Headers are computed for every request, so a password user gets a fresh nonce and
            // digest on each call.
            httpClient.a(new u() {
                @Override
                public ac a(u.a_2 chain) throws IOException {
                    aa original = chain.a();
                    aa request;

                    // Social users send their stored key; all other users send a WSSE header.
                    if (user.isSocial()) {
                        request = original.e()
                                .a("Accept", "application/json")
                                .a("ASTRO-AUTH-KEY", user.getKey())
                                .a(original.b(), original.d())
                                .a();
                    } else {
                        String auth = new AuthTokenBuilder().buildWsseHeader(user.getUsername(), user.getPassword(), user.getSalt());
                        request = original.e()
                                .a("Accept", "application/json")
                                .a("X-WSSE", auth)
                                .a(original.b(), original.d())
                                .a();
                    }

                    return chain.a(request);
                }
            });
            // base_url supplies only what comes before the host. The appended path ends in "/",
            // which Retrofit requires of a base URL.
            retrofit = new Retrofit.Builder()
                    .baseUrl(base_url+"service-host.example/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.a())
                    .build();
            currentUser = user;
        }

        // Marks the shared instance as credentialed, so the next getRetrofit call builds a plain
        // one.
        rebuildRequired = true;
        return retrofit;
    }

    public static Retrofit getRetrofit(String base_url) {

        if(retrofit == null || rebuildRequired) {
            c.b.a_2 logging_interceptor = new c.b.a_2();
            logging_interceptor.a(c.b.a_2.a_3.BASIC);
            x.a_2 httpClient = new x.a_2();
            httpClient.a(logging_interceptor);

            retrofit = new Retrofit.Builder()
                    .baseUrl(base_url+"service-host.example/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.a())
                    .build();
            rebuildRequired = false;
            // Clearing the user makes the next authenticated call rebuild, even for the same user.
            currentUser = null;
        }
        return retrofit;
    }


}
