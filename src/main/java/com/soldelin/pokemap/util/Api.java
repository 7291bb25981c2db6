package com.soldelin.pokemap.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * The one HTTP client the tasks share.
 */
public class Api {

    /**
     * One client for every task, so all calls share its settings.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * A new builder per call; callers add URL, method and body.
     */
    public static Request.Builder request() {
        return new Request.Builder();
    }
}
