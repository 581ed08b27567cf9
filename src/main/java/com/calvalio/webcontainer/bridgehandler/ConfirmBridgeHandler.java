/*
 * Handles a JS bridge confirm call. It finishes the hosting Activity and answers the page with
 * status "0" and msg "container closed". If a BridgeResultCallback was supplied, it then calls
 * onConfirm.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 关闭容器
 */
public class ConfirmBridgeHandler extends JSBridgeHandler {

    private String TAG = "ContainerCloseBridgeHandler";


    /**
     * Optional listener. It stays null with the no-argument constructor, and then only the page is
     * answered.
     */
    private BridgeResultCallback callback;

    public ConfirmBridgeHandler() {
    }

    public ConfirmBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {

        // The next line casts context to Activity, so an Activity is required here; any other
        // Context throws ClassCastException.
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        ((Activity) context).finish();
        function.onCallBack("{\"status\":\"0\",\"msg\":\"container closed\"}");
        if (callback != null) {
            callback.onConfirm();
        }

    }
}
