/*
 * Decides from one server rule whether tracker initialisation may go ahead on this device. The
 * constructor reads comma-separated type and value strings of exactly seven fields. Positions 1,
 * 3, 4 and 5 hold the Android API level, SDK version, brand and model. needInit passes only when
 * all four checks pass.
 */
package com.bilibili.baseconnect;

import android.os.Build;
import android.text.TextUtils;

public class StrategyInfo {
    /**
     * Comparison codes: 0 or unknown always passes, 1 passes when the device differs, and 4 passes
     * when it is equal. For the API level only, 2 passes at or below the rule value and 3 at or
     * above it.
     */
    private int key_sysVer;
    private int key_sdkVer;
    private int key_brand;
    private int key_model;

    private int sysVer;
    private String sdkVer;
    private String brand;
    private String model;


    public StrategyInfo(String strategyType, String strategyValue) {
        String[] types = strategyType.split(",");
        String[] values = strategyValue.split(",");
        // With any other field count, every key stays 0 and sdkVer stays null, so each check
        // passes and needInit returns true.
        if (types.length != 7 || values.length != 7) {
            return;
        }

        // A non-numeric field throws NumberFormatException out of the constructor.
        sysVer = Integer.parseInt(values[1]);
        sdkVer = values[3];
        brand = values[4];
        model = values[5];

        key_sysVer = Integer.parseInt(types[1]);
        key_sdkVer = Integer.parseInt(types[3]);
        key_brand = Integer.parseInt(types[4]);
        key_model = Integer.parseInt(types[5]);
    }

    /**
     * Example: with types 0,2,0,0,0,0,0 and values 0,28,0,0,0,0,0, a device on API 30 fails
     * because 30 is above 28, so the result is false; on API 26 all four checks pass.
     */
    public boolean needInit(String sdkVer) {
        boolean matchSys = matchSysVer();
        boolean matchSdk = matchSdkVer(sdkVer);
        boolean matchBrand = matchBrand();
        boolean matchModel = matchModel();

        return matchSys && matchSdk && matchBrand && matchModel;
    }

    /**
     * An empty string replaces a missing build field, so equals never compares against null.
     */
    private String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    private String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    private int getSysVer() {
        return Build.VERSION.SDK_INT;
    }

    private boolean matchSysVer() {
        switch (key_sysVer) {
            case 1: {
                return sysVer == getSysVer() ? false : true;
            }
            case 2: {
                return getSysVer() <= sysVer ? true : false;
            }
            case 3: {
                return getSysVer() >= sysVer ? true : false;
            }
            case 4: {
                return sysVer == getSysVer() ? true : false;
            }
            case 0:
            default: {
                return true;
            }
        }
    }


    /**
     * key_sdkVer is not consulted. The check passes when the caller's version is empty or the
     * rule's is "0"; otherwise it passes only when the two differ.
     */
    private boolean matchSdkVer(String callerSdkVer) {
        if (TextUtils.isEmpty(callerSdkVer) || "0".equals(sdkVer)) {
            return true;
        }

        return callerSdkVer.equals(sdkVer) ? false : true;
    }


    private boolean matchBrand() {
        switch (key_brand) {
            case 1: {
                return getBrand().equals(brand) ? false : true;
            }
            case 4: {
                return getBrand().equals(brand) ? true : false;
            }
            case 0:
            default: {
                return true;
            }
        }
    }


    private boolean matchModel() {
        switch (key_model) {
            case 1: {
                return getModel().equals(model) ? false : true;
            }
            case 4: {
                return getModel().equals(model) ? true : false;
            }
            case 0:
            default: {
                return true;
            }
        }
    }

}
