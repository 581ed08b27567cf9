/*
 * Provides a process-wide udid that is resolved once and then cached in the singleton. init stores
 * the context and prepares the external-storage cache. initUdid looks in that cache, then in
 * shared preferences, and only when both are empty generates an id and writes it to the cache.
 * Whatever value is found is written back to preferences. getUdid resolves lazily and throws when
 * init has not been called.
 */
package com.base.commonlib.udid;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.buvid.HwIdHelper;
import com.base.commonlib.buvid.SPUtils;

import java.util.UUID;

public class IdEnvironmentManager implements IdEnv.Persist {
    private static IdEnvironmentManager INSTANCE;
    private String mUdid;
    /**
     * Static so that IdEnvWriter can reach it through getContext; set only by init.
     */
    private static Context mContext;

    public static IdEnvironmentManager getInstance() {
        synchronized (IdEnvironmentManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new IdEnvironmentManager();
            }
        }
        return INSTANCE;
    }

    private IdEnvironmentManager() {
    }

    static Context getContext() {
        return mContext;
    }

    public static void init(Context context) {
        IdExternalStorageCache.init(context);
        mContext = context;
    }

    @Override
    public void initUdid() throws Throwable {
        if (mContext != null) {
            String udid = IdExternalStorageCache.getUdid();
            if(TextUtils.isEmpty(udid)){
                udid = SPUtils.getUdid(mContext);

                if(TextUtils.isEmpty(udid)){
                    udid = generateUdid();
                    IdExternalStorageCache.setUdid(udid);
                }
            }
            //save to sp
            SPUtils.putUdid(mContext,udid);
            mUdid = udid;
        } else {
            throw new Throwable("you must call IdEnvironmentManager.init(context) first");
        }
    }

    public String getUdid() throws Throwable {
        // An empty cached value sends every call back through initUdid, which can throw a
        // Throwable.
        if(TextUtils.isEmpty(mUdid)){
            initUdid();
        }

        return mUdid;
    }

    private String generateUdid() {

        String udid;
        try {
            // The hardware id is used only when it is non-blank after trimming and is not the bare
            // "|||" string; otherwise the current buvid from preferences is tried.
            if (!TextUtils.isEmpty(HwIdHelper.getHwId(mContext).trim()) && !TextUtils.equals(HwIdHelper.getHwId(mContext).trim(), "|||")) {
                // The pattern matches runs of whitespace, so all spaces, tabs and line breaks
                // inside the id are removed.
                udid = HwIdHelper.getHwId(mContext).replaceAll("\\s*|\t|\r|\n", "");

            } else {
                udid = SPUtils.getBuvid(mContext).curBuvid;

            }

            // A buvid that is null or empty also ends in a random UUID, so the result is never
            // empty.
            if (TextUtils.isEmpty(udid)) {
                udid = UUID.randomUUID().toString();
            }

        } catch (Throwable throwable) {
            // Any failure while reading either source, including a null result from getHwId, falls
            // back to a random UUID.
            udid = UUID.randomUUID().toString();
        }
        return udid;
    }
}
