/*
 * Gathers device and app attributes into one shared synchronized map keyed by short string names.
 * init runs once per process, records the first-launch time in preferences under "fts", then calls
 * getBsGameDeviceInfo. On its first call, that method stores the caller's identifiers, builds the
 * DeviceUtilIm helper and queues a full collection on a background thread. Later calls queue only
 * a refresh of time, network, brightness and CPU frequency. Values arrive asynchronously, so the
 * returned map may not hold them yet.
 */
package com.base.deviceutils;

import android.content.Context;

import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.commonlib.buvid.SPUtils;
import com.base.deviceutils.utils.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 设备信息自定义类
 **/
public class BaseDeviceGame {

    /**
     * Single puts from the caller and the worker threads are synchronized by the wrapper, but
     * iterating the map still needs a manual lock on it. HashMap also accepts null values, so a
     * getter returning null is stored as null.
     */
    public static Map<String, Object> bsGameMap = Collections.synchronizedMap(new HashMap<String, Object>());
    private static Context context;
    /**
     * Cleared by the background task, not by the caller, so a second call made before that task
     * starts takes the full path again.
     */
    private static boolean isFirst = true;
    /**
     * Once set, later init calls return at once, even with different arguments.
     */
    private static boolean isInited = false;
    private static DeviceUtilIm deviceUtilIm;
    private static String mid;
    private static String app_id;
    private static String buvid_local;
    private static String udid;
    private static String sdkver = "";

    /**
     * Must run before any direct call to getBsGameDeviceInfo, because that call builds
     * DeviceUtilIm from the context stored here.
     */
    public static void init(Context context, String sdkVer, String mid, String appId, String buvidLocal, String udid) {
        if (isInited) {
            return;
        }
        BaseDeviceGame.context = context;
        // Stored as epoch milliseconds, once per process because of the isInited guard.
        SPUtils.put(BaseDeviceGame.context, "fts", System.currentTimeMillis());
        isInited = true;
        getBsGameDeviceInfo(sdkVer, mid, appId, buvidLocal, udid);
    }

    /**
     * The arguments are read only on the first path; later calls ignore them and return the same
     * map instance.
     */
    public static Map<String, Object> getBsGameDeviceInfo(String sdkVer, String mid, String appId, String buvidLocal, String udid) {
        if (isFirst) {
            bsGameMap.put("app_id", appId);
            bsGameMap.put("buvid_local", buvidLocal);
            bsGameMap.put("udid", udid);
            bsGameMap.put("mid", mid);
            bsGameMap.put("sdk_ver", sdkVer);
            // Created only on the first path; the refresh task relies on this instance.
            deviceUtilIm = new DeviceUtilIm(context);
            getAllBsGamDevice();
        } else {
            getBsGamDevice();
        }
        return bsGameMap;
    }

    /**
     * Public, so it can be called directly; if deviceUtilIm is still null, the first getter throws
     * and the catch leaves the map with no collected keys.
     */
    public static void getAllBsGamDevice() {
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bsGameMap != null) {
                        // Cleared before collection, so if any getter below throws, the remaining
                        // keys stay absent and later calls never retry the full collection.
                        isFirst = false;
                        bsGameMap.put("bat_level", deviceUtilIm.getBatteryLevel());
                        bsGameMap.put("app_version", deviceUtilIm.getAppVn());
                        bsGameMap.put("app_version_code", deviceUtilIm.getAppVc());
                        bsGameMap.put("chid", deviceUtilIm.getChannelName());
                        bsGameMap.put("fts", deviceUtilIm.getFts());
                        bsGameMap.put("frist", deviceUtilIm.isFirst());
                        bsGameMap.put("proc", deviceUtilIm.getProcessName());
                        bsGameMap.put("net", deviceUtilIm.getNet());
                        bsGameMap.put("band", deviceUtilIm.getBand());
                        bsGameMap.put("osver", deviceUtilIm.getOsVer());
                        bsGameMap.put("t", deviceUtilIm.getBsSysTime());
                        bsGameMap.put("cpuCount", deviceUtilIm.getBsCpuCount());
                        bsGameMap.put("model", deviceUtilIm.getModle());
                        bsGameMap.put("brand", deviceUtilIm.getBrand());
                        bsGameMap.put("screen", deviceUtilIm.getScreenDensityInfo());
                        // The same CPU-info getter serves two keys, selected by the string
                        // argument.
                        bsGameMap.put("cpuModel", deviceUtilIm.getBsCPUInfo("cpuModel"));
                        bsGameMap.put("btmac", deviceUtilIm.getBlueToothMac());
                        bsGameMap.put("boot", deviceUtilIm.getBsBoot());
                        bsGameMap.put("emu", deviceUtilIm.getBsEmu());
                        bsGameMap.put("sensor", deviceUtilIm.getBsSensors());
                        bsGameMap.put("oid", deviceUtilIm.getSimOperator());
                        bsGameMap.put("network", deviceUtilIm.getBsNetworkType());
                        bsGameMap.put("mem", deviceUtilIm.getBsTotalMemory());
                        bsGameMap.put("cpuFreq", deviceUtilIm.getBsCpuFreq());
                        bsGameMap.put("cpuVendor", deviceUtilIm.getBsCPUInfo("cpuVendor"));
                        bsGameMap.put("sim", deviceUtilIm.getBsSimState());
                        bsGameMap.put("brightness", deviceUtilIm.getBsBrightness());
                        bsGameMap.put("props", deviceUtilIm.getProp());
                        bsGameMap.put("sys", deviceUtilIm.getBuild());
                        bsGameMap.put("wifimac", deviceUtilIm.getWifiMac());
                        bsGameMap.put("adid", deviceUtilIm.getAndroId());
                        bsGameMap.put("os", deviceUtilIm.getOs());
                        bsGameMap.put("imei", deviceUtilIm.getDeviceId());
                        bsGameMap.put("cell", deviceUtilIm.getCellId());
                        bsGameMap.put("imsi", deviceUtilIm.getSimCountryIso());
                        bsGameMap.put("iccid", deviceUtilIm.getICCID());
                        bsGameMap.put("camcnt", deviceUtilIm.getBsCamcnt());
                        bsGameMap.put("campx", deviceUtilIm.getCampx());
                        bsGameMap.put("totalSpace", deviceUtilIm.getBsTotalStorage());
                        bsGameMap.put("axposed", deviceUtilIm.getXpose());
                        bsGameMap.put("maps", deviceUtilIm.getMaps());
                        bsGameMap.put("files", deviceUtilIm.getfile());
                        bsGameMap.put("virtual", deviceUtilIm.getvirtual());
                        bsGameMap.put("virtualproc", deviceUtilIm.getvirtualProc());
                        bsGameMap.put("gadid", deviceUtilIm.getGadid());
                        bsGameMap.put("glimit", deviceUtilIm.getGlimit());
                        bsGameMap.put("apps", deviceUtilIm.getAppList());
                        bsGameMap.put("guid", deviceUtilIm.getGuid());
                        bsGameMap.put("uid", deviceUtilIm.getUid());
                        bsGameMap.put("root", deviceUtilIm.getBsIsRoot());
                        bsGameMap.put("camzoom", deviceUtilIm.getCamzoom());
                        bsGameMap.put("camlight", deviceUtilIm.getCamLight());
                        bsGameMap.put("serial", deviceUtilIm.getSerial());
                        bsGameMap.put("pkg_name", deviceUtilIm.getAppPN());
                        bsGameMap.put("screen_inch", deviceUtilIm.getScreenPhysicSize());
                        bsGameMap.put("time_zone", deviceUtilIm.getTimeZone());
                        bsGameMap.put("lang", deviceUtilIm.getLang());
                        bsGameMap.put("kernel_ver", deviceUtilIm.getKernelVersion());
                        bsGameMap.put("dp", deviceUtilIm.getDensityInfo());

                        // These three keys are set to empty strings so they are present in the map
                        // even without values.
                        bsGameMap.put("oaid", "");
                        bsGameMap.put("aaid", "");
                        bsGameMap.put("vaid", "");
                        deviceUtilIm.getOaid();

                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Refreshes only four values that can change during a session. Any exception is swallowed, so
     * a failed refresh leaves the earlier values in place.
     */
    private static void getBsGamDevice() {
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bsGameMap != null) {
                        bsGameMap.put("t", deviceUtilIm.getBsSysTime());
                        bsGameMap.put("network", deviceUtilIm.getBsNetworkType());
                        bsGameMap.put("brightness", deviceUtilIm.getBsBrightness());
                        bsGameMap.put("cpuFreq", deviceUtilIm.getBsCpuFreq());
                        deviceUtilIm.getBatteryLevel();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }
}
