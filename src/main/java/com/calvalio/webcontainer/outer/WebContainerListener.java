package com.calvalio.webcontainer.outer;

/**
 * Told when the web container closes.
 */
public interface WebContainerListener {

    void onWebContainerCloseCallback();
}
