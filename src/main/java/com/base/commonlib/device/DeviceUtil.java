package com.base.commonlib.device;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.base.commonlib.buvid.BuvidV2Helper;
import com.base.commonlib.buvid.HwIdHelper;
import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.udid.IdEnvironmentManager;
import com.base.deviceutils.BaseDeviceGame;
import com.base.deviceutils.helper.DeviceUtilIm;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The device ids and device info the SDK sends. Nothing is read from the device until the user has
 * agreed to the privacy policy: before that every getter answers "".
 */
public class DeviceUtil {
    private static final DeviceUtil INSTANCE = new DeviceUtil();
    private static final String KEY_BDID = "bdid";
    private static final String KEY_BUVID_V1 = "buvid_v1";

    private Application app;
    private volatile boolean agreed;

    public static DeviceUtil getInstance() {
        return INSTANCE;
    }

    private DeviceUtil() {
    }

    /**
     * @param agreePrivacyPolicy true when the user has already agreed, as if setAgreePrivacyPolicy
     *                           followed
     */
    public synchronized void init(Application application, boolean agreePrivacyPolicy) {
        app = application;
        IdEnvironmentManager.init(application);
        if (agreePrivacyPolicy) {
            agreed = true;
        }
        startCollecting();
    }

    /** From now on device data may be read; starts the device info collection once init has run. */
    public synchronized void setAgreePrivacyPolicy() {
        agreed = true;
        startCollecting();
    }

    private boolean ready() {
        return agreed && app != null;
    }

    private void startCollecting() {
        if (ready()) {
            // BaseDeviceGame.init acts only once; the buvid is made before the udid, which may
            // fall back to it
            BaseDeviceGame.init(app, "", "", "", getBuvidV2(ValueType.CACHE), getUdid());
        }
    }

    /**
     * BaseDeviceGame's device info map as JSON text; "" before agreement. Each call also asks
     * BaseDeviceGame to refresh its changing entries, which shows in the next call.
     */
    public String getDeviceInfo() {
        if (!ready()) {
            return "";
        }
        Map<String, Object> map = BaseDeviceGame.getBsGameDeviceInfo("", "", "", getBuvidV2(ValueType.CACHE), getUdid());
        while (true) {
            try {
                // the collection thread may be filling the map meanwhile: copy until a copy succeeds
                return new JSONObject(new HashMap<>(map)).toString();
            } catch (ConcurrentModificationException e) {
                // try again
            }
        }
    }

    public String getUdid() {
        if (!ready()) {
            return "";
        }
        try {
            return IdEnvironmentManager.getInstance().getUdid();
        } catch (Throwable throwable) {
            return "";
        }
    }

    /** An id of this device and its build: CACHE gives the one stored, RT works it out again. */
    public String getBdid(ValueType type) {
        return value(KEY_BDID, type);
    }

    /** The older buvid, from the android id alone. */
    public String getBuvidV1(ValueType type) {
        return value(KEY_BUVID_V1, type);
    }

    public String getBuvidV2(ValueType type) {
        if (!ready()) {
            return "";
        }
        return type == ValueType.RT ? BuvidV2Helper.getInstance().makeBuvidV2(app) : BuvidV2Helper.getInstance().getBuvidV2(app);
    }

    private String value(String key, ValueType type) {
        if (!ready()) {
            return "";
        }
        if (type == ValueType.RT) {
            return make(key);
        }
        synchronized (this) {
            String value = (String) SPUtils.get(app, key, "");
            if (TextUtils.isEmpty(value)) {
                value = make(key);
                SPUtils.put(app, key, value);
            }
            return value;
        }
    }

    /** Hashes the key's device ids; a random seed when they cannot be read. */
    private String make(String key) {
        String seed;
        if (KEY_BDID.equals(key)) {
            String hwId = HwIdHelper.getHwId(app);
            seed = "|||".equals(hwId) ? "" : hwId + "|" + Build.FINGERPRINT;
        } else {
            seed = new DeviceUtilIm(app).getAndroId();
        }
        if (TextUtils.isEmpty(seed)) {
            seed = UUID.randomUUID().toString();
        }
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString()
                .replace("-", "").toUpperCase(Locale.US);
    }
}
