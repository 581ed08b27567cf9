package com.calvalio.webcontainer.jsbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers pages can call, by name, shared by every BridgeWebView. Registering a name again
 * replaces its handler.
 */
public enum JSBridge {

    INSTANCE;

    private final Map<String, JSBridgeHandler> handlers = new ConcurrentHashMap<>();

    public void registerHandler(Map<String, JSBridgeHandler> handlerMap) {
        handlers.putAll(handlerMap);
    }

    public void registerHandler(String name, JSBridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** null when nothing is registered under name */
    JSBridgeHandler getHandler(String name) {
        return name == null ? null : handlers.get(name);
    }
}
