/*
 * Bridges game code to an analytics tracker loaded by reflection, so the app still runs when that
 * tracker class is absent. One shared instance holds the tracker object. Each report and query
 * method looks up the tracker method of the same signature and invokes it, and swallows any
 * failure, so the caller gets a no-op or a default value. Calls are expected in order: initTrack
 * stores the identity fields, then setTrackConfig parses the server config. For an Activity
 * context it then runs onConfigSuccess on the UI thread, which works out the logging and
 * fingerprint flags, checks the strategies and calls the tracker's init with the stored fields.
 */
package com.bilibili.baseconnect;

import com.base.commonlib.buvid.SPUtils;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseSDKConnectManager implements BaseSDKConnect {

    /**
     * Lazily created singleton, written only while holding the class monitor in getInstance.
     */
    private static BaseSDKConnectManager baseSDKConnectImp;
    /**
     * Tracker class, loaded once and shared; it stays null if loading fails.
     */
    private static Class<?> trackClazz;

    /**
     * Tracker instance that every reflective call targets; it is created together with the
     * singleton.
     */
    private static Object trackObject = null;

    /**
     * Last non-null callback given to getOaid, kept static so getOaidCallBack can reach it.
     */
    private static OaidCallback callback;

    private boolean isOpen;
    /**
     * Identity fields stored by initTrack and passed, in this order, to the tracker's init from
     * onConfigSuccess; they stay null until initTrack runs.
     */
    Application context;
    String buvid;
    String appId;
    String udid;
    String serverId;
    String channelId;
    String merchatId;
    String sdkType;
    String sdkVer;
    boolean isOpenFingerPrint;
    String proId;

    /**
     * Defaults when no config has been parsed: logging off, 0 percent sampling, fingerprint off,
     * no strategy. setTrackConfig overwrites them one by one, so a parse failure part-way leaves
     * the earlier fields updated and the later ones at their previous values.
     */
    String logState = "0";
    int androidPercent = 0;
    String fingerprint = "0";
    JSONArray strategy = null;

    /**
     * Creation and tracker loading both happen under the class monitor, so concurrent first calls
     * build one instance and one tracker object.
     */
    public static BaseSDKConnectManager getInstance() {
        synchronized (BaseSDKConnectManager.class) {
            if (baseSDKConnectImp == null) {
                baseSDKConnectImp = new BaseSDKConnectManager();
                trackObject = gettrackClazz();
            }
        }
        return baseSDKConnectImp;
    }

    /**
     * Loads the class on first use and returns a new instance from its no-argument constructor.
     * Any failure, such as the class being absent, yields null. The nested lock on the same
     * monitor is reentrant when this is called from getInstance.
     */
    private static Object gettrackClazz() {
        try {
            synchronized (BaseSDKConnectManager.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.base.track.Track");
                }
            }

            return trackClazz.newInstance();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void initTrack(boolean isReport, Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint) {
        try {
            this.context = context;
            if (trackObject == null) {
                gettrackClazz();
            }
            this.context = context;
            this.buvid = buvid;
            this.appId = appId;
            this.udid = udid;
            this.serverId = serverId;
            this.channelId = channelId;
            this.merchatId = merchatId;
            this.sdkType = sdkType;
            this.sdkVer = sdkVer;
            this.isOpenFingerPrint = isOpenFingerPrint;
            this.proId = proId;
        } catch (Exception e) {
        }

    }

    @Override
    public void reportClickEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // If the tracker class failed to load, trackClazz is null and getMethod throws
            // NullPointerException, which the catch turns into a no-op; every reflective call
            // below behaves the same way.
            Method method = trackClazz.getMethod("reportClickEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, isForce, page_name, event_id, model_name, type_id, ext);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportPageViewEvent(boolean isForce, String page_name, String event_id, String view_id, String type_id, Map<String, String> ext) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("reportPageViewEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, isForce, page_name, event_id, view_id, type_id, ext);
        } catch (Exception e) {
        }

    }

    @Override
    public void reportExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext, long bindId, long start_time) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // The lookup names Long.class for the last two parameters, so the tracker method must
            // declare boxed Long; invoke autoboxes the long arguments.
            Method method = trackClazz.getMethod("reportExposureEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class, Long.class, Long.class);
            method.invoke(trackObject, isForce, page_name, event_id, model_name, type_id, ext, bindId, start_time);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("reportSystemEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, isForce, page_name, event_id, model_name, type_id, ext);
        } catch (Exception e) {
        }

    }


    @Override
    public void reportClickH5Event(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("reportClickH5Event", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, isForce, page_name, event_id, model_name, type_id, ext);
        } catch (Exception e) {
        }

    }

    @Override
    public void reportPageViewH5Event(boolean isForce, String page_name, String event_id, String view_id, String type_id, String page_url, String prev_page, Map<String, String> ext) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("reportPageViewH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, isForce, page_name, event_id, view_id, type_id, page_url, prev_page, ext);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportExposureH5Event(boolean isForce, String page_name, String event_id, String model_name, String type_id, String page_url, String prev_page, Map<String, String> ext, long bindId, long start_time) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("reportExposureH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class, Long.class, Long.class);
            method.invoke(trackObject, isForce, page_name, event_id, model_name, type_id, page_url, prev_page, ext, bindId, start_time);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportFlutterEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("reportFlutterEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, isForce, page_name, event_id, model_name, type_id, ext);
        } catch (Exception e) {
        }

    }

    @Override
    public void reportCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String type_id, Map<String, String> ext) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("reportCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, isForce, page_name, event_id, model_name, type_id, ext);
        } catch (Exception e) {
        }
    }

    @Override
    public void trackLogin(String buvid) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("trackLogin", String.class);
            method.invoke(trackObject, buvid);
        } catch (Exception e) {
        }
    }

    @Override
    public void getOaid(Context ctx, OaidCallback callBack) {
        // A null callBack keeps the previously stored callback.
        if (callBack != null) {
            callback = callBack;
        }
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("getOaid", Context.class);
            method.invoke(trackObject, ctx);
        } catch (Exception e) {
        }
    }

    /**
     * Passes an OAID to the stored callback and does nothing when none was registered.
     */
    public void getOaidCallBack(String oaid) {
        if (callback != null) {
            callback.callback(oaid);
        }
    }

    @Override
    public void onConfigSuccess(Context context, String logState, int androidPercent, String fingerprint, List<StrategyInfo> strategy) {
        boolean updateLogState = false;
        boolean fingerprints = false;
        if (logState != null && logState.equals("1")) {
            // The draw is 1 to 100. With androidPercent 30, draws 1 to 30 pass, so about 30 in 100
            // devices log. With 0, no device logs; with 100, every device does.
            int draw = (int) (Math.random() * 100 + 1);
            updateLogState = draw <= androidPercent;
        }

        if (fingerprint != null && fingerprint.equals("1")) {
            fingerprints = true;
        }

        //判断下策略
        if (strategy != null && !strategy.isEmpty()) {
            // Every strategy must pass needInit for init to run, and the first failing entry
            // returns before the tracker is initialised. A null or empty list skips this check.
            for (StrategyInfo info : strategy) {
                if (!info.needInit(sdkVer)) {
                    return;
                }
            }
        }

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // The types must mirror the tracker's init exactly: boolean, Application, nine Strings
            // in the order initTrack stores them, then boolean.
            Method method = trackClazz.getMethod("init", boolean.class, Application.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class);
            method.invoke(trackObject, updateLogState, this.context, proId, buvid, appId, udid, serverId, channelId, merchatId, sdkType, sdkVer, fingerprints);
        } catch (Exception e1) {
        }
    }

    /**
     * Persists the switch through SPUtils under BaseSDKConstant.TRACKOPEN; a null context is
     * ignored, as in saveFingerprintConfig.
     */
    public void saveTrackConfig(Context mContext, boolean open) {
        if (mContext == null) {
            return;
        }
        SPUtils.put(mContext, BaseSDKConstant.TRACKOPEN, open);
    }

    public void saveFingerprintConfig(Context mContext, boolean open) {
        if (mContext == null) {
            return;
        }
        SPUtils.put(mContext, BaseSDKConstant.FIGERPRINT, open);
    }

    /**
     * Returns false for a null context; otherwise returns the saved value, with false as the
     * default when nothing was saved, as in getTrackConfig.
     */
    public boolean getFingerprintConfig(Context mContext) {
        if (mContext == null) {
            return false;
        }
        return (Boolean) SPUtils.get(mContext, BaseSDKConstant.FIGERPRINT, false);
    }

    public boolean getTrackConfig(Context mContext) {
        if (mContext == null) {
            return false;
        }
        return (Boolean) SPUtils.get(mContext, BaseSDKConstant.TRACKOPEN, false);
    }

    /**
     * Expects JSON whose baseCmptConfigNew object holds a fingerprint string and a trackData
     * string. A missing baseCmptConfigNew throws NullPointerException, which is caught like any
     * parse error.
     */
    public void setTrackConfig(Context mContext, String rsp) {
        try {
            JSONObject jsonObject = new JSONObject(rsp);
            JSONObject baseCmptConfigNew = jsonObject.optJSONObject("baseCmptConfigNew");
            fingerprint = baseCmptConfigNew.optString("fingerprint");

            String trackData = baseCmptConfigNew.optString("trackData");
            // trackData is JSON carried as a string inside the outer JSON, so it needs a second
            // parse.
            JSONObject trackJson = new JSONObject(trackData);

            logState = trackJson.optString("logState");
            androidPercent = trackJson.optInt("androidPercent");
            // Unlike the opt calls, getJSONArray throws when strategy is absent, which leaves the
            // previous array in place.
            strategy = trackJson.getJSONArray("strategy");
        } catch (Exception e) {

        }
        // Only an Activity context triggers onConfigSuccess, posted to its UI thread. With any
        // other context the config is stored, but the tracker is not initialised here.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConfigSuccess(mContext, logState, androidPercent, fingerprint, getStrategies(strategy));
                }
            });

        }
    }

    /**
     * Builds a StrategyInfo from each element's type and value; a missing key becomes an empty
     * string. If an element is not an object, or StrategyInfo's number parsing throws, the loop
     * stops and the entries built so far are returned. Null or empty input gives an empty list.
     */
    private List<StrategyInfo> getStrategies(JSONArray strategy) {
        List<StrategyInfo> list = new ArrayList<>();
        if (strategy != null && strategy.length() > 0) {
            try {
                for (int i = 0; i < strategy.length(); i++) {
                    JSONObject entry = (JSONObject) strategy.get(i);
                    String type = entry.optString("type");
                    String value = entry.optString("value");
                    StrategyInfo info = new StrategyInfo(type, value);
                    list.add(info);
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Returns an empty map when the tracker is unavailable or the call fails; otherwise returns
     * the tracker's result, cast unchecked.
     */
    public Map<String, Object> getBsDeviceInfo(String sdkver) {
        Map<String, Object> result = new HashMap<>();
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("getBsGameDeviceInfo", String.class);
            result = (Map<String, Object>) method.invoke(trackObject, sdkver);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns an empty string when the querLatestBean lookup or its invocation fails.
     */
    public String getBeanInfo(Context context, String beanId) {
        String result = "";
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method method = trackClazz.getMethod("querLatestBean", Context.class, String.class);
            result = (String) method.invoke(trackObject, context, beanId);
        } catch (Exception e) {
        }
        return result;
    }

}
