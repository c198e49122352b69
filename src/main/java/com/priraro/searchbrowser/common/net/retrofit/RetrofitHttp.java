/*
 * Holds the fixed User-Agent string that page requests send.
 */
package com.priraro.searchbrowser.common.net.retrofit;

public class RetrofitHttp {
    /** Sent with every page request, so that the sites answer as to a desktop browser. */
    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
}
