package com.base.commonlib.udid;

import android.content.Context;

/**
 * The udid read from external storage at init, and the one set since. setUdid writes it back on a
 * background thread.
 */
public class IdExternalStorageCache {
    private static volatile String sUdid;

    public static void init(Context context) {
        IdEnv env = IdExternalStorage.read(context);
        sUdid = env == null ? null : env.udid;
    }

    /** null when none was stored. */
    public static String getUdid() {
        return sUdid;
    }

    public static void setUdid(String udid) {
        sUdid = udid;
        new Thread(new IdEnvWriter(IdEnvironmentManager.getInstance(), new IdEnv(udid)), "udid-writer").start();
    }
}
