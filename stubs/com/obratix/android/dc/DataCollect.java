// Stand-in for the data-collection SDK: collects and sends nothing; it only keeps the session
// state it is told (the player's parameters, whether collection runs, whether the app is online).
package com.obratix.android.dc;

import android.content.Context;

import com.android.data.sdk.domain.model.DataParamsModel;

public class DataCollect {

    private static final DataCollect INSTANCE = new DataCollect();

    private DataParamsModel params;
    private String appKey;
    private ExitCallbackListener exitListener;
    private boolean started;
    private boolean online;

    public static DataCollect getInstance() {
        return INSTANCE;
    }

    public synchronized void dCInitV2(Context context, DataParamsModel params, String appKey, ExitCallbackListener listener) {
        this.params = params;
        this.appKey = appKey;
        this.exitListener = listener;
    }

    public synchronized void start(Context context) {
        started = true;
    }

    public synchronized void stop(Context context) {
        started = false;
        params = null;
    }

    public synchronized void appOnline(Context context) {
        online = true;
    }

    public synchronized void appOffline(Context context) {
        online = false;
    }

    public synchronized void appDestroy(Context context) {
        online = false;
        started = false;
    }
}
