/*
 * Builds and caches one shared Retrofit instance in two forms: an authenticated one whose OkHttp
 * client adds credential headers to each request, and a plain one with only logging. Both static
 * getters share the retrofit, currentUser and rebuildRequired fields, so fetching one form makes
 * the next call for the other form rebuild. The base_url prefix only takes effect when a rebuild
 * happens, because a cached instance is returned unchanged.
 */
package com.quavonia.shamra.api;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ShamraUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // true while the shared instance carries user credentials, so getRetrofit has to rebuild it
    private static boolean rebuildRequired = true;
    /**
     * The user whose credentials the cached authenticated instance carries; null while the cached
     * instance is the plain one.
     */
    private static User currentUser;

    private static Retrofit retrofit = null;

    public static Retrofit getAuthenticatedRetrofit(final User user, String base_url) {

        // Reuse needs an authenticated instance built for a user that ShamraUtils.isSameUser
        // matches; anything else rebuilds. The interceptor reads the captured user on every
        // request, so each request gets its own WSSE header with a new nonce.
        if(retrofit == null || !rebuildRequired || currentUser == null || !ShamraUtils.isSameUser(user, currentUser) ) {
            HttpLoggingInterceptor logging_interceptor = new HttpLoggingInterceptor();
            logging_interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging_interceptor);
            httpClient.readTimeout(1, TimeUnit.MINUTES).connectTimeout(1, TimeUnit.MINUTES);
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();
                    Request request;

                    // Social accounts send their stored key in ASTRO-AUTH-KEY; all others get a
                    // WSSE UsernameToken built from username, password and salt.
                    if (user.isSocial()) {
                        request = original.newBuilder()
                                .header("Accept", "application/json")
                                .header("ASTRO-AUTH-KEY", user.getKey())
                                .method(original.method(), original.body())
                                .build();
                    } else {
                        String auth = new AuthTokenBuilder().buildWsseHeader(user.getUsername(), user.getPassword(), user.getSalt());
                        request = original.newBuilder()
                                .header("Accept", "application/json")
                                .header("X-WSSE", auth)
                                .method(original.method(), original.body())
                                .build();
                    }

                    return chain.proceed(request);
                }
            });
            retrofit = new Retrofit.Builder()
                    .baseUrl(base_url+"service-host.example/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
            currentUser = user;
        }

        // This is set even when the cached instance was reused, so the next getRetrofit call
        // replaces the credentialed client with a plain one.
        rebuildRequired = true;
        return retrofit;
    }

    public static Retrofit getRetrofit(String base_url) {

        if(retrofit == null || rebuildRequired) {
            HttpLoggingInterceptor logging_interceptor = new HttpLoggingInterceptor();
            logging_interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging_interceptor);

            retrofit = new Retrofit.Builder()
                    .baseUrl(base_url+"service-host.example/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
            // Marking the plain form and clearing currentUser makes the next
            // getAuthenticatedRetrofit call fail its reuse test and rebuild.
            rebuildRequired = false;
            currentUser = null;
        }
        return retrofit;
    }


}
