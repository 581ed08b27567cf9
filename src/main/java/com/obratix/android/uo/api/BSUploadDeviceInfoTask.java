package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.utils.LogUtils;

/**
 * Uploads the device info off the main thread; errors are logged and dropped.
 */
public class BSUploadDeviceInfoTask extends AsyncTask<String, Void, Void> {

    /**
     * While below 1, activation and login requests carry the full device info. Raised by a
     * successful activation and by each successful login.
     */
    public static int BD_INFO_CALL_TIME = 0;

    private final Context context;

    public BSUploadDeviceInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            ObraTixProxyApi.updateDeviceInfo(context);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return null;
    }
}
