package com.base.commonlib.callback;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks kept under a key, so that one part can answer another it does not hold, e.g. a page
 * telling its opener that it closed. A later registration under the same key replaces the earlier.
 */
public class CallbackManager {

    private static volatile CallbackManager instance;

    private final Map<String, DataCallback> callbacks = new ConcurrentHashMap<>();

    public interface DataCallback {
        void callback(Bundle bundle);
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(String key, DataCallback callback) {
        callbacks.put(key, callback);
    }

    /**
     * The side that answers: getCallback().callback(key, bundle).
     */
    public CallbackManager getCallback() {
        return this;
    }

    /**
     * Runs the callback registered under key; nothing happens when there is none.
     */
    public void callback(String key, Bundle bundle) {
        DataCallback callback = callbacks.get(key);
        if (callback != null) {
            callback.callback(bundle);
        }
    }
}
