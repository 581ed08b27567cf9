package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * Native work a page can call by name through BridgeWebView. Runs on the main thread; the context
 * is the one that holds the web view (an Activity in the container).
 */
public abstract class JSBridgeHandler {

    public abstract void handler(Context context, String data, JSCallBackFunction function);
}
