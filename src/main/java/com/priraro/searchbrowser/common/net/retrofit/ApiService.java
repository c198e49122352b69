/*
 * Declares the one HTTP call: a GET of a whole URL with a given User-Agent, its body returned as
 * text.
 */
package com.priraro.searchbrowser.common.net.retrofit;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface ApiService {
    /** Fetches a whole page as text. */
    @GET
    Observable<String> queryEngine(@Header("User-Agent") String userAgent, @Url String url);
}
