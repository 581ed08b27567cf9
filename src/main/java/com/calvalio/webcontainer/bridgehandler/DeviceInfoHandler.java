package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Answers the page with the device info (JSON text) the container was opened with.
 */
public class DeviceInfoHandler extends JSBridgeHandler {

    private final String deviceInfo;

    public DeviceInfoHandler(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        function.onCallBack(deviceInfo);
    }
}
