package com.base.router.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.router.facade.callback.NavigationCallback;

/**
 * One trip to a page: its path, the page found for it (null when unknown) and the extras.
 */
public final class Postcard {

    private final String path;
    private final Class<?> destination;
    private final Context defaultContext;
    private final Bundle extras = new Bundle();

    public Postcard(String path, Class<?> destination, Context defaultContext) {
        this.path = path;
        this.destination = destination;
        this.defaultContext = defaultContext;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public void navigation() {
        navigation(null, null);
    }

    /**
     * Starts the page with the extras. Without a context the application given to Router.init
     * starts it; a context that is not an Activity needs a new task.
     */
    public void navigation(Context context, NavigationCallback callback) {
        if (destination == null) {
            if (callback != null) {
                callback.onLost(this);
            }
            return;
        }
        if (callback != null) {
            callback.onFound(this);
        }
        Context starter = context != null ? context : defaultContext;
        Intent intent = new Intent(starter, destination);
        intent.putExtras(extras);
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
        if (callback != null) {
            callback.onArrival(this);
        }
    }
}
