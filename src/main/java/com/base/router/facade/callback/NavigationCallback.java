package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

/**
 * What happened to a navigation.
 */
public interface NavigationCallback {

    /** The path names a known page. */
    void onFound(Postcard postcard);

    /** The path names no page. */
    void onLost(Postcard postcard);

    /** The page was started. */
    void onArrival(Postcard postcard);

    /** The navigation was stopped before the page started. */
    void onInterrupt(Postcard postcard);
}
