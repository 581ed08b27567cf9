/*
 * One shared OkHttpClient, built with the holder, allows 10 s to connect and 30 s for each read or
 * write.
 */
package com.http.lib.config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient every request shares.
 */
public class HttpConfig {

    private static volatile HttpConfig instance;

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpConfig getInstance() {
        // Double-checked locking: the volatile field lets a thread that skips the lock still see a
        // fully built instance.
        if (instance == null) {
            synchronized (HttpConfig.class) {
                if (instance == null) {
                    instance = new HttpConfig();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
