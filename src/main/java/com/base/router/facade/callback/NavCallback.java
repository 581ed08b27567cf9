package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

/**
 * A NavigationCallback for callers that only want onLost and onArrival.
 */
public abstract class NavCallback implements NavigationCallback {

    @Override
    public void onFound(Postcard postcard) {
    }

    @Override
    public void onInterrupt(Postcard postcard) {
    }
}
