/*
 * Builds one ApiService lazily and always hands out that same instance. Replies are converted to
 * plain strings and come back as RxJava2 Observables, so callers get a page's text to parse.
 */
package com.priraro.searchbrowser.common.net.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the app. Every request names a whole URL, so the base URL is never used.
 */
public class ApiFactory {
    private static ApiFactory instance;
    private final ApiService service;

    private ApiFactory() {
        // Retrofit's builder needs a base URL even though @Url replaces it on each call.
        service = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so two first calls cannot build two instances.
     */
    public static synchronized ApiFactory getInstance() {
        if (instance == null) {
            instance = new ApiFactory();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
