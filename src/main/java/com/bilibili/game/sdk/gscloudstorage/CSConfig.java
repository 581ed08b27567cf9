/*
 * Static, process-wide settings: a synchronized host list that ends with the default endpoint, a
 * probe path, and the game and user values that GSCloudStorage writes.
 */
package com.bilibili.game.sdk.gscloudstorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CSConfig {

    public static final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
    public static String probePath = "/api/client/verify_channel";

    /**
     * Clears the list, copies the given hosts in order, then appends the default endpoint, e.g.
     * [a, b] becomes [a, b, default].
     */
    public static void resetHosts(List<String> hosts) {
        CSConfig.hosts.clear();
        CSConfig.hosts.addAll(hosts);
        CSConfig.hosts.add("https://api.biligame.net/cloud-storage");
    }

    public static String gameId;
    public static String gameVersion;
    public static String channelId;
    public static String uid;
    public static String accessToken;
    public static Map<String, String> ext;

    static {
        hosts.add("https://api.biligame.net/cloud-storage");
    }
}
