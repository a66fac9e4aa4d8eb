/*
 * Builds and caches the single ApiManager used by the app. Before the client exists, the base URL
 * comes from Url.siteroot if that is set, or from the default API_SERVER otherwise.
 */
package com.norvovio.mobile.fullcustomerservice.api;

import com.norvovio.mobile.fullcustomerservice.activity.Url;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiProxy {
    public static String API_SERVER = "http://web.service.example";
    public static String TOKEN;

    private static Retrofit sRetrofit;

    private static ApiManager apiManager;

    /**
     * API_SERVER is updated on every call, but the client is built only on the first call.
     * Url.commentToUrl must therefore run before the first call for its site root to take effect.
     * Because endpoint paths start with "/", any path in the base URL is replaced and only its
     * scheme and host are used.
     */
    public static ApiManager getApiManager() {
        if (Url.siteroot != null) {
            API_SERVER = Url.siteroot;
        }
        if (apiManager == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(API_SERVER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build();
            apiManager = sRetrofit.create(ApiManager.class);
        }
        return apiManager;
    }

    private static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(8, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Requires an earlier getApiManager call, because sRetrofit is null until then. It keeps the
     * existing base URL and converters but installs a newly built OkHttpClient.
     */
    public static void newClientBuilder() {
        sRetrofit = sRetrofit.newBuilder()
                .client(getOkHttpClient())
                .build();
        apiManager = sRetrofit.create(ApiManager.class);
    }
}
