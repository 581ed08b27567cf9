package com.obratix.android.uo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SDK settings. The hosts are plain mutable fields so that a run or a test can point them at a
 * stand-in server before the first request.
 */
public class Constants {

    /**
     * Base hosts of the SDK server API. BSGameAuthOperation.Execute tries them in order.
     * getUoSdkConfig replaces the list through setHttpList.
     */
    public static volatile List<String> httpList = new ArrayList<>(Arrays.asList(
            "https://sdk-api.example.com",
            "https://sdk-api-backup.example.com"));

    /**
     * Base hosts for the device info upload (/api/device/update), tried in order.
     */
    public static volatile List<String> deviceUpdateList = new ArrayList<>(Arrays.asList(
            "https://sdk-device.example.com"));

    /**
     * Base of ObraTixProxyApi.doReport: the action name is appended after "/".
     */
    public static volatile String GAME_INFO_URL = "https://sdk-report.example.com";

    /**
     * The one host that serves /gamesdk/uoSdkHotConfig.json.
     */
    public static volatile String HOT_CONFIG_HOST = "https://sdk-static.example.com";

    /**
     * Sent as channel_sdk_type with every request; the channel implementation sets it in init.
     */
    public static volatile String CHANNEL_SDK_TYPE = "0";

    /**
     * Applies the server's config_http: hosts separated by commas, tried in the order given.
     * An empty value, or one without any host, keeps the current list.
     */
    public static void setHttpList(String configHttp) {
        if (configHttp == null) {
            return;
        }
        List<String> hosts = new ArrayList<>();
        for (String host : configHttp.split(",")) {
            host = host.trim();
            if (!host.isEmpty()) {
                hosts.add(host);
            }
        }
        if (!hosts.isEmpty()) {
            // A new list: an Execute that is still walking the old one is not disturbed.
            httpList = hosts;
        }
    }
}
