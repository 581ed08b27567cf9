package com.calvalio.webcontainer;

/**
 * The business data a page can ask the container for (each as JSON text). Empty unless a
 * subclass overrides it.
 */
public class BusinessInfo {

    public String getUserInfo() {
        return "";
    }

    public String getGameInfo() {
        return "";
    }

    public String getDeviceInfo() {
        return "";
    }
}
