package com.obratix.android.uo.api;

import android.app.Application;
import android.content.Context;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.uo.BSGameInfo;

/**
 * Starts the tracking connector that BSCollectApi reports through.
 */
public class BSCollectApiTask {

    private static final String SDK_TYPE = "4";
    private static final String SDK_VERSION = "2.6.4";
    private static final String MERCHANT_ID = "1";

    /**
     * Hands the game's and the device's ids to the connector. Tracking itself begins once the
     * connector has its config (BaseSDKConnectManager.onConfigSuccess).
     */
    public static void init(Context context) {
        BSGameInfo info = BSGameInfo.getInstance();
        DeviceUtil device = DeviceUtil.getInstance();
        BaseSDKConnectManager connect = BaseSDKConnectManager.getInstance();
        connect.initTrack(connect.getTrackConfig(context),
                (Application) context.getApplicationContext(),
                info.cpId,
                device.getBuvidV2(ValueType.CACHE),
                info.appId,
                device.getUdid(),
                info.serverId,
                info.channelId,
                MERCHANT_ID,
                SDK_TYPE,
                SDK_VERSION,
                connect.getFingerprintConfig(context));
    }
}
