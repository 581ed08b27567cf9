package com.http.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry of the small HTTP library: keeps the application context and the main-thread delivery
 * through which every request callback is handed back.
 */
public class HttpClientUtils {

    private static volatile HttpClientUtils instance;
    private static Context context;

    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static HttpClientUtils getInstance() {
        if (instance == null) {
            synchronized (HttpClientUtils.class) {
                if (instance == null) {
                    instance = new HttpClientUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        HttpClientUtils.context = context.getApplicationContext();
    }

    /**
     * The application context given to init, null before it.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Runs posted work on the main thread, in the order posted.
     */
    public Handler getDelivery() {
        return delivery;
    }
}
