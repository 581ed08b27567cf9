package com.base.commonlib.buvid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.base.deviceutils.helper.DeviceUtilIm;

/**
 * The hardware id: android id, serial, IMEI and MEID joined by "|", each "" when it cannot be
 * read, so "|||" when none can.
 */
public class HwIdHelper {

    public static String getHwId(Context context) {
        DeviceUtilIm device = new DeviceUtilIm(context);
        return device.getAndroId() + "|" + device.getSerial() + "|" + device.getDeviceId() + "|" + getMeid(context);
    }

    private static String getMeid(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String meid = tm.getMeid();
                return meid == null ? "" : meid;
            }
        } catch (Exception e) {
            // no READ_PHONE_STATE, no phone, or not allowed to apps since Android 10
        }
        return "";
    }
}
