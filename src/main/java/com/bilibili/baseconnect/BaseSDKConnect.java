/*
 * Declares the tracking calls an implementation must provide: one setup call with the app's
 * identifiers and switches, and a family of report methods that each take a page name, an event
 * id, a model or view id, a type id and an ext map. There are also login, OAID lookup and config
 * calls. The H5 variants add the page URL and previous page, and the exposure variants add a bind
 * id and a start time. The shown callers report through BaseSDKConnectManager.reportCustomEvent,
 * with isForce true and this same argument order.
 */
package com.bilibili.baseconnect;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The tracking calls the SDK makes.
 */
public interface BaseSDKConnect {

    void initTrack(boolean isReport, Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint);

    void reportClickEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext);

    void reportPageViewEvent(boolean isForce, String page_name, String event_id, String view_id, String type_id, Map<String, String> ext);

    void reportExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext, long bindId, long start_time);

    void reportSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext);

    void reportClickH5Event(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext);

    void reportPageViewH5Event(boolean isForce, String page_name, String event_id, String view_id, String type_id, String page_url, String prev_page, Map<String, String> ext);

    void reportExposureH5Event(boolean isForce, String page_name, String event_id, String model_name, String type_id, String page_url, String prev_page, Map<String, String> ext, long bindId, long start_time);

    void reportFlutterEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext);

    void reportCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext);

    void trackLogin(String buvid);

    /**
     * The OAID comes back through OaidCallback.callback rather than as a return value.
     */
    void getOaid(Context ctx, OaidCallback callBack);

    void onConfigSuccess(Context context, String logState, int androidPercent, String fingerprint, List<StrategyInfo> strategy);
}
